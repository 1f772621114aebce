/*
 * Parses without judging the code, unlike StatParser. A missing code throws JSONException and
 * HttpRequest reports the failure, while a missing message gives empty.
 */
package com.veldezo.shoumeng.sdk.game.entity.parser;

import com.veldezo.shoumeng.sdk.game.entity.SmsResponse;
import com.veldezo.shoumeng.sdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"code":..,"message":".."}.
 */
public class SmsResponseParser implements ResponseParser<SmsResponse> {

    @Override
    public SmsResponse parse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        return new SmsResponse(json.getInt("code"), json.optString("message"));
    }
}
