/*
 * Shared base for login fragments: it holds the LoginListener set by the host and a loading
 * dialog, which dismissWaitingDialog closes only after showWaitingDialog has created it.
 */
package com.torrora.android.sdk.login;

import android.util.Log;

import com.torrora.android.sdk.base.BaseFragment;
import com.torrora.android.sdk.fragment.LoadingDialog;

public abstract class BaseLoginDialog extends BaseFragment {

    protected LoginListener listener = null;

    protected LoadingDialog waitingDialog;

    public void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismissAllowingStateLoss();
            // Clearing the field makes a repeated dismiss call do nothing.
            waitingDialog = null;
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void showWaitingDialog(String title) {
        Log.d(getClass().getSimpleName(), "showWaitingDialog");
        waitingDialog = LoadingDialog.newInstance();
        // The title string is passed as the fragment tag.
        waitingDialog.show(getFragmentManager(), title);
    }
}
