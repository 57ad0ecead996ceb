// Stand-in for the QooApp OpenSDK (com.qooapp.opensdk.QooAppOpenSDK), the members QooLoginManager
// calls: login answers with the account signed in on the sign-in stand-in
// (com.torrora.android.sdk.stub.SignInActivity), else onError; logout signs it out.
package com.qooapp.opensdk;

import android.app.Activity;

import com.qooapp.opensdk.common.QooAppCallback;
import com.torrora.android.sdk.stub.SignInActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class QooAppOpenSDK {
    private static QooAppOpenSDK instance;

    public static void initialize(QooAppCallback callback, Activity activity) {
        if (instance == null) instance = new QooAppOpenSDK();
        callback.onSuccess("{\"code\":0}");
    }

    public static QooAppOpenSDK getInstance() {
        return instance;
    }

    public void login(QooAppCallback callback, Activity activity) {
        String[] account = SignInActivity.account();
        if (account == null) {
            callback.onError("not signed in");
            return;
        }
        try {
            JSONObject data = new JSONObject().put("user_id", account[0]).put("name", account[1]);
            callback.onSuccess(new JSONObject().put("code", 0).put("data", data).toString());
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }

    public void logout(QooAppCallback callback, Activity activity) {
        SignInActivity.signOut();
        callback.onSuccess("{\"code\":0}");
    }
}
