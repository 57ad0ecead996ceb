package com.torrora.android.sdk.model;

/**
 * How the current player logged in (an open type, e.g. 1 guest, 13 email, 24 Qoo).
 */
public class SessionModel {
    private static final SessionModel instance = new SessionModel();

    private int loginType;

    public static SessionModel getInstance() {
        return instance;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
