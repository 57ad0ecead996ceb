/*
 * Keeps one process-wide reference for each host-supplied SDK callback or listener in a singleton
 * object. Setters overwrite the stored reference, and getters return it. Six getters never return
 * null: when nothing is registered, they return a fresh fallback object, so callers can invoke
 * them without null checks and the event is simply dropped. The third-login and pre-register
 * getters return the nullable field as it is. The fields are plain vars with no locking, so the
 * last set wins.
 */
package com.torrora.android.sdk.config

import com.google.firebase.messaging.RemoteMessage
import com.torrora.android.sdk.QuickGameManager.CustomerServiceCallback
import com.torrora.android.sdk.QuickGameManager.QGPaymentCallback
import com.torrora.android.sdk.QuickGameManager.QGUserBindCallback
import com.torrora.android.sdk.QuickGameManager.SDKCallback
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.firebase.HWFirebaseCallback
import com.torrora.android.sdk.listener.CheckThirdLoginListener
import com.torrora.android.sdk.listener.GooglePreRegisterListener
import com.torrora.android.sdk.listener.LoginEventTraceListener
import com.torrora.android.sdk.model.QGUserHolder

object CallbackRegistry {

    /**
     * This is the only setter that accepts null, so passing null unregisters the callback and
     * makes getSdkCallback fall back again.
     */
    private var sdkCallback: SDKCallback? = null
    private var paymentCallback: QGPaymentCallback? = null
    private var customerServiceCallback: CustomerServiceCallback? = null
    private var userBindCallback: QGUserBindCallback? = null
    private var firebaseCallback: HWFirebaseCallback? = null
    private var checkThirdLoginListener: CheckThirdLoginListener? = null
    private var googlePreRegisterListener: GooglePreRegisterListener? = null
    private var loginEventTraceListener: LoginEventTraceListener? = null

    fun setSdkCallback(callback: SDKCallback?) {
        sdkCallback = callback
    }

    /**
     * While none is set, each call builds a new NoOpSdkCallback. Events raised before registration
     * are lost, not queued for the later callback.
     */
    fun getSdkCallback(): SDKCallback {
        return sdkCallback ?: NoOpSdkCallback()
    }

    fun setPaymentCallback(callback: QGPaymentCallback) {
        paymentCallback = callback
    }

    fun getPaymentCallback(): QGPaymentCallback {
        return paymentCallback ?: NoOpPaymentCallback()
    }

    fun setCustomerServiceCallback(callback: CustomerServiceCallback) {
        customerServiceCallback = callback
    }

    fun getCustomerServiceCallback(): CustomerServiceCallback {
        // The fallback is an empty lambda, relying on CustomerServiceCallback being a functional
        // interface.
        return customerServiceCallback ?: CustomerServiceCallback { }
    }

    fun setUserBindCallback(callback: QGUserBindCallback) {
        userBindCallback = callback
    }

    fun getUserBindCallback(): QGUserBindCallback {
        // The fallback here is a new QGUserBindCallback built with its no-argument constructor
        // rather than a local empty class. Whatever that class does by default will run.
        return userBindCallback ?: QGUserBindCallback()
    }

    fun setFirebaseCallback(callback: HWFirebaseCallback) {
        firebaseCallback = callback
    }

    fun getFirebaseCallback(): HWFirebaseCallback {
        return firebaseCallback ?: NoOpFirebaseCallback()
    }

    fun setCheckThirdLoginListener(callback: CheckThirdLoginListener) {
        checkThirdLoginListener = callback
    }

    /**
     * Returns null until a listener is set, so callers must handle the absent case themselves.
     */
    fun getCheckThirdLoginListener(): CheckThirdLoginListener? {
        return checkThirdLoginListener
    }

    fun setGooglePreRegisterListener(callback: GooglePreRegisterListener) {
        googlePreRegisterListener = callback
    }

    fun getGooglePreRegisterListener(): GooglePreRegisterListener? {
        return googlePreRegisterListener
    }

    fun setLoginEventTraceListener(listener: LoginEventTraceListener) {
        loginEventTraceListener = listener
    }

    fun getLoginEventTraceListener(): LoginEventTraceListener {
        // The fallback is an empty two-argument lambda, so trace events are discarded until a
        // listener is set.
        return loginEventTraceListener ?: LoginEventTraceListener { _, _ -> }
    }

    /**
     * The private fallback classes below have empty bodies, so any call on them has no effect and
     * returns nothing.
     */
    private class NoOpSdkCallback : SDKCallback {
        override fun onInitFinished(success: Boolean, error: String) {
        }

        override fun onLogout() {
        }

        override fun onGooglePlaySub(productId: String?, obfuscatedProfileId: String?, isAutoRenewing: Boolean, acknowledged: Boolean) {
        }

        override fun onLoginFinished(userData: QGUserData?, holder: QGUserHolder?) {
        }
    }

    private class NoOpPaymentCallback : QGPaymentCallback {
        override fun onPaySuccess(productOrderId: String?, qkOrderNo: String?, goodsId: String?, extrasParams: String?) {
        }

        override fun onPayCancel(productOrderId: String?, qkOrderNo: String?, reason: String?) {
        }

        override fun onPayFailed(productOrderId: String?, qkOrderNo: String?, reason: String?) {
        }
    }

    private class NoOpFirebaseCallback : HWFirebaseCallback {
        override fun onNewToken(token: String?) {
        }

        override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        }

        override fun onGetToken(success: Boolean, token: String?) {
        }
    }
}
