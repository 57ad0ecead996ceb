package com.torrora.android.sdk.base;

public interface EventBusOwner {

    /**
     * Offered the back key while the fragment shows; true when it handled the press.
     * BaseFragment answers false.
     */
    boolean onBackPressed();
}
