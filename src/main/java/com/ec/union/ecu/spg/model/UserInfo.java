/*
 * Immutable openId and name of a signed-in account; in the tests openId is never empty after a
 * login.
 */
package com.ec.union.ecu.spg.model;

public class UserInfo {
    private final String openId;
    private final String userName;

    public UserInfo(String openId, String userName) {
        this.openId = openId;
        this.userName = userName;
    }

    public String getOpenId() { return openId; }

    public String getUserName() { return userName; }
}
