/*
 * Holds the account and session, which are fixed at construction, while phone and email can be
 * updated in place. getAccount and getLoginAccount return the same field.
 */
package com.veldezo.shoumeng.sdk.game.entity;

/**
 * The logged-in user that the game hands to GameSdk.
 */
public class UserInfo {

    private String loginAccount;
    private String sessionId;
    private String phone;
    private String email;

    public UserInfo(String loginAccount, String sessionId, String phone, String email) {
        this.loginAccount = loginAccount;
        this.sessionId = sessionId;
        this.phone = phone;
        this.email = email;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    /** The same value as getLoginAccount. */
    public String getAccount() {
        return loginAccount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Changes this instance in place, so every holder of it sees the new phone.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
