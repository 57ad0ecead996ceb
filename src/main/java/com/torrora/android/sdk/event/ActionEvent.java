package com.torrora.android.sdk.event;

/**
 * An event-bus message naming an action, e.g. "action.logout" or "send_code.success".
 */
public class ActionEvent {
    public final String action;

    public ActionEvent(String action) {
        this.action = action;
    }
}
