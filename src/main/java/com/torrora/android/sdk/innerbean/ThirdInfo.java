package com.torrora.android.sdk.innerbean;

import com.google.gson.annotations.JsonAdapter;
import com.torrora.android.sdk.http.bean.BooleanTypeAdapter;

/**
 * One provider's binding: whether it is bound, the provider's id for the player and its name.
 */
public class ThirdInfo {
    @JsonAdapter(BooleanTypeAdapter.class)
    private Boolean isBind = false;
    private String buid;
    private String otherAccountName;

    public boolean isBind() {
        return isBind != null && isBind;
    }

    public String getBuid() {
        return buid;
    }

    public String getOtherAccountName() {
        return otherAccountName;
    }
}
