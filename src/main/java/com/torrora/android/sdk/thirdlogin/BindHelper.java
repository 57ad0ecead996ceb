package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

/**
 * Google sign-in (open type 8). setup and bind are one call (activity and callback), so are
 * login, start and launch; init prepares the sign-in request, which login does when not done yet.
 */
public class BindHelper {
    private static final int REQUEST_CODE = 9008;

    private Activity activity;
    private LoginCallback callback;
    private Intent signInIntent;

    public void setup(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void bind(Activity activity, LoginCallback callback) {
        setup(activity, callback);
    }

    public void init() {
        signInIntent = ProviderSignIn.intent(activity, "Google", "8");
    }

    public void login(Activity activity) {
        if (signInIntent == null) {
            init();
        }
        activity.startActivityForResult(signInIntent, REQUEST_CODE);
    }

    public void start(Activity activity) {
        login(activity);
    }

    public void launch(Activity activity) {
        login(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            ProviderSignIn.deliver(resultCode, data, "8", callback);
        }
    }
}
