package com.torrora.android.sdk.http.bean;

import com.google.gson.annotations.JsonAdapter;

/**
 * The newest version the init data announces; isForceUpdate asks the player to update before
 * playing.
 */
public class Version {
    private String versionName = "";
    private String downloadUrl = "";
    @JsonAdapter(BooleanTypeAdapter.class)
    private Boolean isForceUpdate = false;
    @JsonAdapter(BooleanTypeAdapter.class)
    private Boolean needUpdate = false;

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }
}
