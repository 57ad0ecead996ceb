package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.torrora.android.sdk.stub.SignInActivity;

/**
 * The providers' sign-in that the helpers share: the sign-in screen is started for a result with
 * the provider's open type, and its answer goes to the helper's callback.
 */
final class ProviderSignIn {

    private ProviderSignIn() {
    }

    static Intent intent(Activity activity, String provider, String openType) {
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.putExtra(SignInActivity.EXTRA_PROVIDER, provider);
        intent.putExtra(SignInActivity.EXTRA_OPEN_TYPE, openType);
        return intent;
    }

    /**
     * The answer comes back to the host's onActivityResult with the request code.
     */
    static void start(Activity activity, String provider, String openType, int requestCode) {
        activity.startActivityForResult(intent(activity, provider, openType), requestCode);
    }

    /**
     * For the providers whose sign-in answers through its own callback (the host does not hand
     * them its results): the answer comes through the activity's result registry.
     */
    static void launch(Activity activity, String provider, String openType, LoginCallback callback) {
        ((ComponentActivity) activity).getActivityResultRegistry()
                .register("QGSignIn" + openType, new ActivityResultContracts.StartActivityForResult(),
                        result -> deliver(result.getResultCode(), result.getData(), openType, callback))
                .launch(intent(activity, provider, openType));
    }

    /**
     * RESULT_OK with an id is a sign-in, RESULT_OK without one an error, anything else a cancel.
     */
    static void deliver(int resultCode, Intent data, String openType, LoginCallback callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onLoginCancel();
            return;
        }
        String id = data.getStringExtra(SignInActivity.EXTRA_ID);
        if (TextUtils.isEmpty(id)) {
            callback.onError("sign-in failed (" + openType + ")");
            return;
        }
        String name = data.getStringExtra(SignInActivity.EXTRA_NAME);
        String token = data.getStringExtra(SignInActivity.EXTRA_TOKEN);
        callback.onSuccess(id, name == null ? "" : name, token == null ? "" : token, "", openType);
    }
}
