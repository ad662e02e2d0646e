/*
 * Reads a response into an HQEntity, setting ret, hvapi and hxapi only when present; invalid JSON
 * is logged and the entity returned with whatever was set.
 */
package com.altavel.adsdk.parser;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.entity.HQEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class HQParser extends JsonParser {
	@Override
	public Object parseInBackground(Object value) {
		HQEntity result = new HQEntity();
		try {
			JSONObject json = new JSONObject(value.toString().trim());
			if (json.has("ret")) {
				result.setRet(getIntegerValue(json, "ret"));
			}

			if (json.has("hvapi")) {
				result.setHvapi(getStringValue(json, "hvapi"));
			}
			if (json.has("hxapi")) {
				result.setHxapi(getStringValue(json, "hxapi"));
			}
		} catch (JSONException e) {
			LogUtil.e(e.toString());
		}
		return result;
	}

}
