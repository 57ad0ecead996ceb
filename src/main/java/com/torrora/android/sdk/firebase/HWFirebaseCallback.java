package com.torrora.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Push events handed to the game. Arguments carry no nullness annotations, so Kotlin overrides
 * may take them as nullable.
 */
public interface HWFirebaseCallback {
    void onNewToken(String token);

    void onMessageReceived(RemoteMessage remoteMessage);

    /**
     * token is null when success is false.
     */
    void onGetToken(boolean success, String token);
}
