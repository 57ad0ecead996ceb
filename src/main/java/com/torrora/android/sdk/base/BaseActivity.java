/*
 * Base activity for the SDK's screens: onCreate makes the window full screen, creates one
 * LoadingDialog and registers with EventBus, and onDestroy drops the dialog and unregisters.
 * Helpers finish with a chosen result code, show toasts, and show or hide the loading dialog,
 * catching and logging any Throwable so a failed dialog transaction does not escape. An
 * ActionEvent with action "action.logout" posted while registered closes the activity on the main
 * thread.
 */
package com.torrora.android.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrora.android.sdk.event.ActionEvent;
import com.torrora.android.sdk.fragment.LoadingDialog;
import com.torrora.android.sdk.common.ToastHelper;
import com.torrora.android.sdk.common.ViewUtils;

public abstract class BaseActivity extends FragmentActivity {

    protected LoadingDialog loadingDialog;
    private String logTag = "QGBaseAct";

    /**
     * 统一finish行为
     */
    public void finishWithSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void finishWithCanceled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    protected void showToastRes(int stringResId) {
        showMessage(getString(stringResId));
    }

    public void dismissLoading() {
        try {
            if (null != loadingDialog && null != loadingDialog.getDialog() && loadingDialog.getDialog().isShowing()) {
                // Allowing state loss lets the dismiss run after onSaveInstanceState, where a
                // plain dismiss would throw.
                loadingDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable t) {
            Log.w(logTag, "dismissLoading " + t.getMessage());
        }
    }

    public void finishWithError() {
        // -100 is a custom code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the
        // caller's onActivityResult can tell an error apart.
        setResult(-100);
        finish();
    }

    public void dismissLoadingDelayed() {
        // Runs dismissLoading 500 ms later on the main thread; if onDestroy has cleared
        // loadingDialog by then, the null check there makes the call do nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 500);
    }

    protected void showMessage(String message) {
        ToastHelper.instance.showToast(this, message);
    }

    @Override
    public void onBackPressed() {
        // 返回键未被拦截时才执行默认行为
        if (!BackPressHandler.intercept(this)) super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setFullScreen(this);

        loadingDialog = LoadingDialog.newInstance();
        // Registered here and removed in onDestroy, so logout events reach the activity for its
        // whole lifetime, including while stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that later showLoading calls return early and dismissLoading does nothing.
        loadingDialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showLoading(String tag) {
        try {
            Log.i(logTag, "showLoading");
            // 对话框尚未创建，或已创建但未显示时才显示
            if (null == loadingDialog || null != loadingDialog.getDialog()) {
                // A null loadingDialog returns here, and so does a dialog that exists and is
                // already showing, so show is not called twice.
                if (null == loadingDialog || null == loadingDialog.getDialog() || loadingDialog.getDialog().isShowing())
                    return;
            }

            loadingDialog.show(getSupportFragmentManager(), tag);
        } catch (Throwable t) {
            Log.w(logTag, "showLoading " + t.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        if (event.action.equals("action.logout")) finish();
    }
}
