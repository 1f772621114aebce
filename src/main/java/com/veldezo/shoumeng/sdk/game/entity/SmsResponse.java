/*
 * Immutable code and message built by SmsResponseParser; code is always present, and message is
 * empty when absent.
 */
package com.veldezo.shoumeng.sdk.game.entity;

/**
 * Reply of the SMS endpoints: a code and the server's message.
 */
public class SmsResponse {

    private int code;
    private String message;

    public SmsResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
