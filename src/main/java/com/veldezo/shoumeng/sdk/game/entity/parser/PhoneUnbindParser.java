/*
 * Parses without judging the status, which the caller reads. A missing or non-numeric status
 * throws JSONException, which HttpRequest reports as a failure.
 */
package com.veldezo.shoumeng.sdk.game.entity.parser;

import com.veldezo.shoumeng.sdk.game.entity.PhoneResult;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"status":..,"message":".."}.
 */
public class PhoneUnbindParser implements ResponseParser<PhoneResult> {

    @Override
    public PhoneResult parse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        return new PhoneResult(json.getInt("status"), json.optString("message"));
    }
}
