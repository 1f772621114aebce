/*
 * Reads wise_media_id and point_id into a WiseMediaResult after the code check; a missing key
 * becomes empty rather than throwing.
 */
package com.veldezo.shoumeng.sdk.app.result.parser;

import com.veldezo.shoumeng.sdk.app.result.WiseMediaResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WiseMediaParser extends StatParser<WiseMediaResult> {

	@Override
	protected WiseMediaResult create(JSONObject json) throws JSONException {
		return new WiseMediaResult(json.optString("wise_media_id"), json.optString("point_id"));
	}
}
