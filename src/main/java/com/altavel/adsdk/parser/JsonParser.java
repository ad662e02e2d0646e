/*
 * Base class for the response parsers, supplying static readers that never throw on a bad key: a
 * missing or unreadable value yields -1, an empty string or the caller's fallback, with the
 * JSONException printed as a stack trace.
 */
package com.altavel.adsdk.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser implements ParseInfo {

	public JsonParser() {

	}

	public static int getIntegerValue(JSONObject json, String Name) {
		try {
			if (json.has(Name)) {
				return json.getInt(Name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// -1 is also what a caller gets for a present but non-integer value, so it cannot tell
		// that case from a missing key.
		return -1;
	}

	public static int getIntegerValue(JSONObject json, String Name,
			int default_value) {
		try {
			if (json.has(Name)) {
				return json.getInt(Name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return default_value;
	}
	public static long getLongValue(JSONObject json, String Name,
			long default_value) {
		try {
			if (json.has(Name)) {
				return json.getLong(Name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return default_value;
	}

	public static String getStringValue(JSONObject json, String Name) {
		try {
			if (json.has(Name)) {
				// Strings are trimmed, so surrounding whitespace never reaches the entity.
				return json.getString(Name).trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

}
