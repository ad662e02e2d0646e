/*
 * Passes the click response back as its plain string form, unparsed.
 */
package com.altavel.adsdk.parser;

/**
 * 点击返回的数据解析
 */
public class ClickParser extends JsonParser {

	@Override
	public Object parseInBackground(Object value) {
		return value.toString();
	}

}
