/*
 * Reads a response into a GdtEntity: a top-level ret code, plus dstlink and clickid taken from a
 * nested object named by ParserTags.clktype_data; each key is set only when present.
 */
package com.altavel.adsdk.parser;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.entity.GdtEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtParser extends JsonParser {
	@Override
	public Object parseInBackground(Object value) {
		GdtEntity result = new GdtEntity();
		try {
			JSONObject json = new JSONObject(value.toString());
			if (json.has("ret")) {
				// ret is stored as text, e.g. 0 becomes "0", and an unreadable value becomes "-1".
				result.setRet(getIntegerValue(json, "ret") + "");
			}

			if (json.has(ParserTags.clktype_data)) {
				JSONObject data = json.getJSONObject(ParserTags.clktype_data);
				if (data.has(ParserTags.dstlink)) {
					result.setDstlink(getStringValue(data, ParserTags.dstlink));
				}
				if (data.has(ParserTags.clickid)) {
					result.setClickid(getStringValue(data, ParserTags.clickid));
				}
			}
		} catch (JSONException e) {
			// Logs the error together with the raw response; fields already set stay set and the
			// entity is still returned.
			LogUtil.e(e.toString()+"\n"+value.toString());
		}
		return result;
	}

}
