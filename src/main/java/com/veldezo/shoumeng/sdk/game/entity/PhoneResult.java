/*
 * Immutable status and message built by PhoneUnbindParser; status is always present, and message
 * is empty when the reply has none.
 */
package com.veldezo.shoumeng.sdk.game.entity;

/**
 * Reply of the phone unbind endpoints: a status and the server's message.
 */
public class PhoneResult {

    private int status;
    private String message;

    public PhoneResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
