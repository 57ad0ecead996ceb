package com.torrora.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrora.android.sdk.activity.NoticeActivity;
import com.torrora.android.sdk.config.CallbackRegistry;
import com.torrora.android.sdk.config.SdkSettings;
import com.torrora.android.sdk.config.SessionDataManager;
import com.torrora.android.sdk.event.ActionEvent;
import com.torrora.android.sdk.login.LoginApi;
import com.torrora.android.sdk.login.LoginRouter;
import com.torrora.android.sdk.thirdlogin.LoginCallback;
import com.torrora.android.sdk.thirdlogin.QooLoginManager;
import com.torrora.android.sdk.model.LoginRecordStore;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.network.HttpCallback;
import com.torrora.android.sdk.network.HttpError;
import com.torrora.android.sdk.utils.log.QGLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Does the SDK's work behind QuickGameManager: the application context, the activity in front,
 * the settings and the login result.
 */
public class SdkManager {
    public static final SdkManager instance = new SdkManager();

    /** The address the float menu's web view item opens. */
    public static String webViewParam = "";

    /** Hears new accounts (uid, user name); set by the game. */
    public NewUserListener loginListener;

    private Context context;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * Keeps the application context and follows the activity in front from here on.
     */
    public void init(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        if (context == activity.getApplicationContext()) {
            return;
        }
        context = activity.getApplicationContext();
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                currentActivity = new WeakReference<>(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public Activity currentActivity() {
        return currentActivity.get();
    }

    public SdkSettings getConfig() {
        return SdkSettings.getInstance();
    }

    /**
     * The game's payment callback.
     */
    public QuickGameManager.QGPaymentCallback getSdkCallback() {
        return CallbackRegistry.INSTANCE.getPaymentCallback();
    }

    /**
     * Ends a login for the game: state code 1 hands it the signed-in user, 2 and 3 none.
     */
    public void notifyLogin(QGUserHolder holder) {
        boolean success = holder.getStateCode() == 1;
        SessionDataManager.INSTANCE.setLoggedIn(success);
        CallbackRegistry.INSTANCE.getSdkCallback().onLoginFinished(
                success ? SessionDataManager.INSTANCE.buildQGUserData() : null, holder);
        if (success) {
            // After login: the user center data, the float menu and the notices.
            LoginApi.INSTANCE.userCenter(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                }

                @Override
                public void onFailed(HttpError error) {
                    QGLog.d("QGSdkManager", "userCenter " + error.getErrorMessage());
                }
            });
            LoginRouter.INSTANCE.showFloatMenu(context);
            Activity activity = currentActivity();
            if (activity != null && !SessionDataManager.INSTANCE.getNotices().isEmpty()) {
                activity.startActivity(new Intent(activity, NoticeActivity.class));
            }
        }
    }

    public void openUserCenter(Activity activity) {
        LoginRouter.INSTANCE.openUserCenter(activity);
    }

    /**
     * Follows openUserCenter, which has already started the user center.
     */
    public void showUserCenter(Activity activity) {
        QGLog.d("QGSdkManager", "showUserCenter " + activity.getClass().getSimpleName());
    }

    /**
     * Ends the session: the token and the user center data are dropped, the saved login is
     * forgotten, the SDK's screens close on "action.logout", the Qoo session is logged out and
     * the game hears onLogout.
     */
    public void logout(Activity activity) {
        SessionDataManager.INSTANCE.clearSession();
        SessionDataManager.INSTANCE.setAuthToken(null);
        SessionDataManager.INSTANCE.setUserCenterLoaded(false);
        LoginRecordStore.getInstance().clear();
        EventBus.getDefault().post(new ActionEvent("action.logout"));
        QooLoginManager.INSTANCE.logout(activity, new LoginCallback() {
        });
        CallbackRegistry.INSTANCE.getSdkCallback().onLogout();
    }

    public interface NewUserListener {
        void succeed(String uid, String userName);
    }
}
