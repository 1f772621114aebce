/*
 * Builds a UserActionResult from the data field once StatParser accepts the code; absent data
 * becomes empty.
 */
package com.veldezo.shoumeng.sdk.app.result.parser;

import com.veldezo.shoumeng.sdk.app.result.UserActionResult;

import org.json.JSONObject;

public class UserActionParser extends StatParser<UserActionResult> {

	@Override
	protected UserActionResult create(JSONObject json) {
		return new UserActionResult(json.optString("data"));
	}
}
