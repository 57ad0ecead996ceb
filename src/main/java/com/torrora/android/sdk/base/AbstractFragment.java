package com.torrora.android.sdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A BaseFragment built from its layout: getLayoutId() is inflated, then initView(view) and
 * onPrepare() run on the new view.
 */
public abstract class AbstractFragment extends BaseFragment {

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void onPrepare();

    public boolean shouldConfirm() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        onPrepare();
    }
}
