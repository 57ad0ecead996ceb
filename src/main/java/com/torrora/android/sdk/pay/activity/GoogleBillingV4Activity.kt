/*
 * Runs one purchase of the order held by PayManager: it queries the sku, has the presenter create
 * the server order, and launches Google Play billing. The presenter then verifies the purchase and
 * the activity acknowledges it. The presenter answers through the PayView methods here. Every
 * outcome (success, cancel or failure) reports to the SDK callback and finishes the activity.
 */
package com.torrora.android.sdk.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.android.billingclient.api.Purchase
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.billing.BillingHelper
import com.torrora.android.sdk.billing.presenter.PayPresenter
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.pay.PayManager
import com.torrora.android.sdk.report.PayReporter

/**
 * The pay screen for stores without product details: the same order, purchase and verification
 * through the older sku query.
 */
class GoogleBillingV4Activity : MvpBaseActivity<PayPresenter>(), PayPresenter.PayView {

    private var billingHelper: BillingHelper? = BillingHelper()

    companion object {
        private const val TAG = "QGPayBillingV4Act"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GoogleBillingV4Activity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        showLoading("")
        val orderInfo = PayManager.getInstance().orderInfo
        // Any sku type other than "subs" counts as in-app. So "inapp" adds the pay type
        // SIGNATURE-V3, and "subs" adds SUBSCRIPTIONS-V3.
        val isInApp = "subs" != orderInfo.skuType
        presenter.addPayType(if (isInApp) "SIGNATURE-V3" else "SUBSCRIPTIONS-V3")
        // The server order is created only after the sku is found, so an unknown goods id fails
        // before any order exists.
        billingHelper?.querySkuDetails(this, orderInfo.goodsId, isInApp) { isSuccess, _, msg ->
            if (isSuccess) presenter.createOrder(orderInfo, null) else payFailed(msg)
        }
    }

    override fun onCreateOrderSuccess(goodsId: String, quickOrderId: String) {
        val orderInfo = PayManager.getInstance().orderInfo
        // Stored before billing starts, so the cancel and failure reports below carry the server's
        // order number.
        orderInfo.qkOrderNo = quickOrderId
        dismissLoading()
        // Empty when the session holds no user data.
        val playerId = SessionDataManager.userData?.uid ?: ""
        billingHelper?.launchBilling(this, goodsId, playerId, quickOrderId, object : BillingHelper.BillingCallback {
            override fun onCancel() {
                SdkManager.getInstance().getSdkCallback().onPayCancel(orderInfo.productOrderId, orderInfo.qkOrderNo, "cancel")
                finish()
            }

            override fun onPurchased(purchase: Purchase) {
                // The loading screen stays up until verification and acknowledgement finish,
                // through success or payFailed.
                showLoading("")
                presenter.verifyPurchase(purchase)
            }

            override fun onError(errMsg: String) {
                payFailed(errMsg)
            }
        })
    }

    override fun onCreateOrderFailed(errMsg: String) {
        payFailed(errMsg)
    }

    override fun onVerifyPurchaseSuccess(purchase: Purchase) {
        // The game hears of success only after Google Play acknowledges the purchase. A failed
        // acknowledgement ends as a payment failure.
        billingHelper?.acknowledgePurchase(this, purchase) { success, msg ->
            if (success) {
                val orderInfo = PayManager.getInstance().orderInfo
                PayReporter.report(orderInfo.amount.toString(), orderInfo.productOrderId, orderInfo.qkOrderNo,
                    orderInfo.goodsId, orderInfo.orderSubject, orderInfo.suggestCurrency, purchase)
                SdkManager.getInstance().getSdkCallback()
                    .onPaySuccess(orderInfo.productOrderId, orderInfo.qkOrderNo, orderInfo.goodsId, orderInfo.extrasParams)
                dismissLoading()
                finish()
            } else {
                payFailed(msg)
            }
        }
    }

    override fun onVerifyPurchaseFail(purchase: Purchase, error: HttpError) {
        // The helper gets the server's error id for this purchase before the failure is reported.
        billingHelper?.reportVerifyError(this, purchase, error.errorId)
        payFailed(error.errorMessage)
    }

    /**
     * Common end of every failure path: tells the game, closes the loading screen and finishes.
     */
    private fun payFailed(errMsg: String) {
        Log.d(TAG, "payFailed: $errMsg")
        val orderInfo = PayManager.getInstance().orderInfo
        SdkManager.getInstance().getSdkCallback().onPayFailed(orderInfo.productOrderId, orderInfo.qkOrderNo, errMsg)
        dismissLoading()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        billingHelper?.release()
        // Nulled after release, so a verification result arriving later skips the acknowledgement
        // through the ?. call.
        billingHelper = null
    }

    override fun createPresenter(): PayPresenter {
        return PayPresenter(this)
    }
}
