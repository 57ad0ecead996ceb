package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;

/**
 * Naver sign-in (open type 20); it answers through its own callback, not the host's
 * onActivityResult.
 */
public class NaverLogin {
    private LoginCallback callback;

    public void setup(Activity activity, LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        ProviderSignIn.launch(activity, "Naver", "20", callback);
    }
}
