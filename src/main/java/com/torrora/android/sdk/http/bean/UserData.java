/*
 * Holds the account part of a login answer, as LoginData.getUserData returns it. The boolean
 * fields are read through BooleanTypeAdapter. getIsGuest and getIsNewUser return the boxed value,
 * which may be null, while isPreRegister treats null as false. setBindInfo is the only setter, so
 * bindInfo is the only field that can be replaced after parsing.
 */
package com.torrora.android.sdk.http.bean;

import com.google.gson.annotations.JsonAdapter;
import com.torrora.android.sdk.innerbean.BindInfo;

public class UserData {
    private String uid;
    private String displayUid;
    private String username;
    private String token;
    private String openType;
    @JsonAdapter(BooleanTypeAdapter.class)
    private Boolean isGuest;
    @JsonAdapter(BooleanTypeAdapter.class)
    private Boolean isNewUser;
    @JsonAdapter(BooleanTypeAdapter.class)
    private Boolean preRegister;
    private BindInfo bindInfo;

    public String getUid() {
        return uid;
    }

    public String getDisplayUid() {
        return displayUid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getOpenType() {
        return openType;
    }

    public Boolean getIsGuest() {
        return isGuest;
    }

    public Boolean getIsNewUser() {
        return isNewUser;
    }

    public boolean isPreRegister() {
        return preRegister != null && preRegister;
    }

    public BindInfo getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(BindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }
}
