package com.torrora.android.sdk.http.bean;

/**
 * The account server's answer to a login: the session token, the user and optional tips.
 */
public class LoginData {
    private String authToken;
    private UserData userData;
    private String tips;

    public String getAuthToken() {
        return authToken;
    }

    public UserData getUserData() {
        return userData;
    }

    public String getTips() {
        return tips;
    }
}
