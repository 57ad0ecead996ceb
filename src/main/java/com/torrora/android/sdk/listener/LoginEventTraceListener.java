package com.torrora.android.sdk.listener;

/**
 * Hears the SDK's login events: the event's name and its detail (an open type or an error
 * message, else empty).
 */
public interface LoginEventTraceListener {
    void onEvent(String event, String detail);
}
