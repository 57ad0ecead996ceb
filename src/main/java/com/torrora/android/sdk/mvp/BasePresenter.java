package com.torrora.android.sdk.mvp;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly; once the view is gone or detached, getView() returns null and results
 * are dropped.
 */
public class BasePresenter<V> {
    private WeakReference<V> viewRef;

    public BasePresenter(V view) {
        viewRef = new WeakReference<>(view);
    }

    public V getView() {
        return viewRef.get();
    }

    public void detach() {
        viewRef.clear();
    }
}
