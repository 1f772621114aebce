/*
 * Builds a GuideInstallResult from the reply's data field once StatParser accepts the code; a
 * missing field gives an empty string.
 */
package com.veldezo.shoumeng.sdk.app.result.parser;

import com.veldezo.shoumeng.sdk.app.result.GuideInstallResult;

import org.json.JSONObject;

public class GuideInstallParser extends StatParser<GuideInstallResult> {

	@Override
	protected GuideInstallResult create(JSONObject json) {
		return new GuideInstallResult(json.optString("data"));
	}
}
