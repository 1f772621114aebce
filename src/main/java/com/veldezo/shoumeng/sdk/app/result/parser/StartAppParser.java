/*
 * Builds a StartAppResult from the data field once StatParser accepts the code; absent data
 * becomes empty.
 */
package com.veldezo.shoumeng.sdk.app.result.parser;

import com.veldezo.shoumeng.sdk.app.result.StartAppResult;

import org.json.JSONObject;

public class StartAppParser extends StatParser<StartAppResult> {

	@Override
	protected StartAppResult create(JSONObject json) {
		return new StartAppResult(json.optString("data"));
	}
}
