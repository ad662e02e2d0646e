/*
 * Contract for turning a raw response into a parsed result object.
 */
package com.altavel.adsdk.parser;

/**
 * 解析接口
 */
public interface ParseInfo {
	public Object parseInBackground(final Object value);
}
