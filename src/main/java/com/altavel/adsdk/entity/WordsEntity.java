/*
 * Holds one caption's time, text and colour. It is Serializable so it can be placed in an Intent
 * or Bundle; s is set only through the constructor and has no getter.
 */
package com.altavel.adsdk.entity;

import java.io.Serializable;

/**
 * A caption flying over the video: shown at second s, text w, colour c ("#rrggbb").
 */
public class WordsEntity implements Serializable {
	private int s;
	private String w;
	private String c;

	public WordsEntity(int s, String w, String c) {
		this.s = s;
		this.w = w;
		this.c = c;
	}

	public String getW() {
		return w;
	}

	public String getC() {
		return c;
	}
}
