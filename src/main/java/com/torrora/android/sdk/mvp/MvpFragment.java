/*
 * Creates the fragment's presenter on create and detaches it on destroy. It also shows or hides
 * one reused waiting dialog through the parent fragment manager.
 */
package com.torrora.android.sdk.mvp;

import android.os.Bundle;
import android.util.Log;

import com.torrora.android.sdk.fragment.LoadingDialog;
import com.torrora.android.sdk.base.AbstractFragment;

/**
 * An AbstractFragment with a presenter (made by createPresenter() in onCreate) and a waiting
 * dialog for requests.
 */
public abstract class MvpFragment<V, P extends BasePresenter<V>> extends AbstractFragment {

    protected P presenter;

    private LoadingDialog waitingDialog;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    public void showWaitingDialog() {
        // Showing can throw, for example when the fragment has no fragment manager attached. The
        // failure is only logged.
        try {
            // One dialog is made lazily and reused. The isAdded check keeps a second call from
            // showing it twice.
            if (waitingDialog == null) {
                waitingDialog = LoadingDialog.newInstance();
            }
            if (!waitingDialog.isAdded()) {
                waitingDialog.show(getParentFragmentManager(), "QGWaiting");
            }
        } catch (Throwable t) {
            Log.w("QGMvpFragment", "showWaitingDialog " + t.getMessage());
        }
    }

    public void dismissWaitingDialog() {
        try {
            if (waitingDialog != null && waitingDialog.isAdded()) {
                // Allows dismissal after the host has saved its state, where a plain dismiss would
                // throw.
                waitingDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable t) {
            Log.w("QGMvpFragment", "dismissWaitingDialog " + t.getMessage());
        }
    }
}
