/*
 * parse does the shared JSON and code check and then hands the object to the subclass's create, so
 * create only runs on code 0.
 */
package com.veldezo.shoumeng.sdk.app.result.parser;

import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the stat and ad servers' replies, {"code":0,...}. A reply whose code is not 0 is a
 * failure and throws with the server's message.
 */
public abstract class StatParser<T> implements ResponseParser<T> {

	@Override
	public T parse(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		// getInt also throws when code is missing or not numeric, and that ends as a failure too.
		if (json.getInt("code") != 0) {
			throw new JSONException(json.optString("message"));
		}
		return create(json);
	}

	protected abstract T create(JSONObject json) throws JSONException;
}
