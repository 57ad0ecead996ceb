/*
 * The game's singleton facade over SdkManager, LoginApi, PayManager and CallbackRegistry. init
 * must run first: it binds SdkManager to the activity, registers the SDK callback and loads the
 * init data that the later calls read. login either shows the agreement or goes to the login
 * screen. pay registers the payment callback and hands the order to PayManager. Logout and the
 * user center are passed straight to SdkManager.
 */
package com.torrora.android.sdk;

import android.app.Activity;

import com.torrora.android.sdk.activity.AgreementActivity;
import com.torrora.android.sdk.activity.CheckActivity;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.common.PrefsUtils;
import com.torrora.android.sdk.config.CallbackRegistry;
import com.torrora.android.sdk.config.SdkSettings;
import com.torrora.android.sdk.config.SessionDataManager;
import com.torrora.android.sdk.http.bean.Version;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.login.LoginApi;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.network.HttpCallback;
import com.torrora.android.sdk.network.HttpError;
import com.torrora.android.sdk.pay.PayManager;

import org.json.JSONObject;

/**
 * The game's entry point: init, login, logout, pay and the user center. Results come back
 * through the callbacks below.
 */
public class QuickGameManager {
    /**
     * Created eagerly, so every caller shares one instance with no locking.
     */
    private static final QuickGameManager instance = new QuickGameManager();

    public static QuickGameManager getInstance() {
        return instance;
    }

    /**
     * Loads the init data from the account server; the callback hears onInitFinished(true, "")
     * or false with the reason.
     */
    public void init(final Activity activity, final SDKCallback callback) {
        // SdkManager keeps the application context and registers its lifecycle listener only when
        // the context changes, so a repeated init just refreshes the current activity.
        SdkManager.getInstance().init(activity);
        // The callback is stored before the request, and both answers read it back from the
        // registry instead of the parameter.
        CallbackRegistry.INSTANCE.setSdkCallback(callback);
        LoginApi.INSTANCE.requestInitData(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The update prompt when the init data's version asks for an update.
                Version version = SessionDataManager.INSTANCE.getInitData().getVersion();
                // When the init data has no version, no prompt is shown.
                if (version != null && (version.isNeedUpdate() || version.isForceUpdate())) {
                    // The prompt is started without waiting, and onInitFinished(true) follows at
                    // once. A host that logs in on success therefore starts login while the prompt
                    // is open.
                    CheckActivity.start(activity);
                }
                CallbackRegistry.INSTANCE.getSdkCallback().onInitFinished(true, "");
            }

            @Override
            public void onFailed(HttpError error) {
                // Only the error message reaches the game; success is reported as "".
                CallbackRegistry.INSTANCE.getSdkCallback().onInitFinished(false, error.getErrorMessage());
            }
        });
    }

    /**
     * The agreement comes first until the player has confirmed it; then a saved login is tried
     * before the login screen.
     */
    public void login(Activity activity) {
        // Login can be called from a different activity than init, so that activity becomes the
        // current one.
        SdkManager.getInstance().init(activity);
        // The agreement screen comes only when the settings ask for it and the preferences record
        // no confirmation. In every other case the login screen opens directly.
        if (SdkSettings.getInstance().showServicesAndPrivacyPolicy() && !PrefsUtils.hasConfirmedAgreement(activity)) {
            AgreementActivity.Companion.start(activity);
        } else {
            HWLoginActivity.start(activity, true);
        }
    }

    public void logout(Activity activity) {
        // SdkManager clears the session and saved login, posts "action.logout", logs out of Qoo,
        // then calls the game's onLogout.
        SdkManager.getInstance().logout(activity);
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        // Registered before PayManager starts, so results that come back during pay already find
        // it.
        CallbackRegistry.INSTANCE.setPaymentCallback(callback);
        PayManager.getInstance().pay(activity, orderInfo, roleInfo);
    }

    public void enterUserCenter(Activity activity) {
        SdkManager.getInstance().openUserCenter(activity);
    }

    /**
     * Set through init; notifyLogin and logout call it on whatever was registered last.
     */
    public interface SDKCallback {
        void onInitFinished(boolean success, String error);

        void onLoginFinished(QGUserData userData, QGUserHolder holder);

        void onLogout();

        void onGooglePlaySub(String productId, String obfuscatedProfileId, boolean isAutoRenewing, boolean acknowledged);
    }

    /**
     * Reached through CallbackRegistry; SdkManager.getSdkCallback returns it too.
     */
    public interface QGPaymentCallback {
        void onPaySuccess(String productOrderId, String qkOrderNo, String goodsId, String extrasParams);

        void onPayCancel(String productOrderId, String qkOrderNo, String reason);

        void onPayFailed(String productOrderId, String qkOrderNo, String reason);
    }

    public interface CustomerServiceCallback {
        void onCustomerServiceClicked();
    }

    /**
     * Registered by the game through CallbackRegistry.setUserBindCallback.
     */
    public static class QGUserBindCallback {
    }
}
