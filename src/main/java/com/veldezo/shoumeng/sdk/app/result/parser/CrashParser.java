/*
 * Turns a successful reply into an empty CrashResult, since StatParser has already rejected
 * nonzero codes.
 */
package com.veldezo.shoumeng.sdk.app.result.parser;

import com.veldezo.shoumeng.sdk.app.result.CrashResult;

import org.json.JSONObject;

public class CrashParser extends StatParser<CrashResult> {

	@Override
	protected CrashResult create(JSONObject json) {
		return new CrashResult();
	}
}
