/*
 * Gives an activity one presenter, made in onCreate and detached in onDestroy.
 */
package com.torrora.android.sdk.mvp;

import android.os.Bundle;

import com.torrora.android.sdk.base.BaseActivity;

public abstract class MvpBaseActivity<P extends BasePresenter<?>> extends BaseActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so subclasses may use it once their own super call returns.
        presenter = createPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
