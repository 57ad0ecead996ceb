package com.torrora.android.sdk.listener;

/**
 * Registered by the game for Google Play pre-registration.
 */
public interface GooglePreRegisterListener {
}
