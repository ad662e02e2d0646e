/*
 * Holds the string keys that the parsers and Intents share, so each key is written once and a
 * misspelt field name fails to compile instead of silently missing.
 */
package com.altavel.adsdk.parser;

/**
 * JSON keys of the ad server's answers and Intent extra names; each is the name it stands for.
 * clktype_data is the "data" object of the click-id answer (clktype 1).
 */
public class ParserTags {
	public static final String img2 = "img2";
	public static final String img3 = "img3";
	public static final String ismute = "ismute";
	public static final String issuona = "issuona";
	public static final String vdeltm = "vdeltm";
	public static final String islog = "islog";
	public static final String flnum = "flnum";
	public static final String ishn = "ishn";
	public static final String isblur = "isblur";
	public static final String isdrop = "isdrop";
	public static final String noplay = "noplay";
	public static final String isv2lpg = "isv2lpg";
	public static final String clktype = "clktype";
	public static final String words = "words";
	/**
	 * This is the one constant whose name differs from its value, so a search for the key "data"
	 * lands here and not on a field called data.
	 */
	public static final String clktype_data = "data";
	public static final String dstlink = "dstlink";
	public static final String clickid = "clickid";
	public static final String action = "action";
	public static final String track = "track";
	public static final String url = "url";
	public static final String ad_type = "ad_type";
	public static final String ad_deeplink = "ad_deeplink";
	public static final String fsv = "fsv";
	public static final String adentity = "adentity";
}
