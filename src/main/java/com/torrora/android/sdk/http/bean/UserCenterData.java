package com.torrora.android.sdk.http.bean;

import com.google.gson.annotations.JsonAdapter;

/**
 * What the user center shows besides the bindings (the server's /v1/user/center answer).
 */
public class UserCenterData {
    private String displayUid;
    private String username;
    @JsonAdapter(BooleanTypeAdapter.class)
    private Boolean isGuest;

    public String getDisplayUid() {
        return displayUid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isGuest() {
        return isGuest != null && isGuest;
    }
}
