package com.torrora.android.sdk.base;

public interface EventBusOwner {

    /**
     * Reports whether the owner wants event-bus registration; BaseFragment answers false.
     */
    boolean isEventBusEnabled();
}
