/*
 * Yields an empty OnlineTimeResult once StatParser has seen code 0; no field is read.
 */
package com.veldezo.shoumeng.sdk.app.result.parser;

import com.veldezo.shoumeng.sdk.app.result.OnlineTimeResult;

import org.json.JSONObject;

public class OnlineTimeParser extends StatParser<OnlineTimeResult> {

	@Override
	protected OnlineTimeResult create(JSONObject json) {
		return new OnlineTimeResult();
	}
}
