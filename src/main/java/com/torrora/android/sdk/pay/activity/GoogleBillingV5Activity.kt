/*
 * Runs one Google Play purchase, either in-app or subscription, through a billing helper and a pay
 * presenter, and reports the result to the SDK callback. onCreate registers pay types and, when
 * adZhifuSwt is set, reports success at once and finishes. Otherwise it checks product-details
 * support and falls back to GoogleBillingV4Activity when that is missing. When supported, it looks
 * for a matching purchase that is already bought, or queries product details, has the presenter
 * create an order and launches billing with the returned order number. Purchases are verified by
 * the server, then acknowledged, reported and passed to the success callback.
 */
package com.torrora.android.sdk.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.Purchase
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.common.VersionUtils
import com.torrora.android.sdk.config.CallbackRegistry
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.fragment.LoadingDialog
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.billing.BillingHelper
import com.torrora.android.sdk.pay.PayManager
import com.torrora.android.sdk.billing.presenter.PayPresenter
import com.torrora.android.sdk.report.PayReporter

/**
 * Acts as the presenter's PayView, which receives the results of order creation and verification,
 * and as the loading dialog's cancel listener.
 */
class GoogleBillingV5Activity : MvpBaseActivity<PayPresenter>(), PayPresenter.PayView,
    LoadingDialog.OnCancelListener {

    /**
     * Nullable because onDestroy releases and clears it, so any billing callback that arrives
     * later and goes through ?. does nothing.
     */
    private var billingHelper: BillingHelper? = BillingHelper()
    /**
     * False only when the order's skuType is "subs". It selects the subscription or in-app
     * branches in the queries, the pay type and the handling of pending purchases.
     */
    private var isInApp = true
    /**
     * Cleared once a billing launch has been attempted. Until then, cancelling the loading dialog
     * reports a pay cancel.
     */
    private var launchPending = true // 标记是否首次等待启动支付流程

    companion object ActivityLauncher {
        private const val TAG = "QGPayBillingV5Act"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GoogleBillingV5Activity::class.java))
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        val obfuscatedProfileId = purchase.accountIdentifiers?.obfuscatedProfileId

        if (obfuscatedProfileId != null) {
            PayManager.getInstance().bindProfileId(obfuscatedProfileId)

            if (SessionDataManager.getInitData().productConfig.isSingleGame) {
                // 单机游戏：直接上报并回调支付成功
                uploadPayInfo(purchase)
                Log.d(TAG, "singlePlay, callback app")
                val orderInfo = PayManager.getInstance().orderInfo
                SdkManager.getInstance().getSdkCallback().onPaySuccess(orderInfo.productOrderId, orderInfo.qkOrderNo, orderInfo.goodsId, orderInfo.extrasParams)
            }
            presenter.verifyPurchase(purchase)
        } else {
            finishActivityForError("purchase obfuscatedProfileId is null")
        }
    }

    // 处理查询到的未完成订单
    private fun processPurchase(purchase: Purchase) {
        // 移除该订单号对应的缓存订单
        var accountIdCache = purchase.accountIdentifiers?.obfuscatedProfileId
        // The cached order tied to this purchase's profile id is dropped before deciding how to
        // continue.
        if (accountIdCache != null && !TextUtils.isEmpty(accountIdCache)) {
            var orderInfo = PayManager.getInstance().getOrderInfoByProfileId(accountIdCache)
            orderInfo?.let {
                PayManager.getInstance().removeOrderInfo(it)
            }
        }

        // For subscriptions, an unacknowledged purchase is verified when it carries an id, or
        // acknowledged and then failed when it has none. An acknowledged subscription starts a
        // fresh purchase through querySkuDetail. In-app purchases are always verified.
        if (!isInApp) {
            if (!purchase.isAcknowledged) {
                // 有订单号时重新验证
                val accountId = purchase.accountIdentifiers?.obfuscatedProfileId
                if (accountId != null && !TextUtils.isEmpty(accountId)) {
                    presenter.verifyPurchase(purchase)
                } else {
                    // 无订单号：确认订阅并回调订阅结果
                    billingHelper?.acknowledgePurchase(this@GoogleBillingV5Activity, purchase) { success, msg ->
                        CallbackRegistry.getSdkCallback().onGooglePlaySub(purchase.products[0], purchase.accountIdentifiers?.obfuscatedProfileId, purchase.isAutoRenewing, success)
                    }
                    // Runs immediately without waiting for the acknowledge callback, so
                    // onGooglePlaySub may fire after the activity has already finished.
                    finishActivityForError("you already had the sku")
                }
            } else {
                querySkuDetail()
            }
        }
        else {
            presenter.verifyPurchase(purchase)
        }
    }

    /**
     * Does nothing without a profile id. The product order id comes from the cached order for that
     * id if one exists, otherwise from the current order. The remaining fields always come from
     * the current order. Exceptions are only logged.
     */
    private fun uploadPayInfo(purchase: Purchase) {
        Log.d(TAG, "uploadPayInfo ${purchase.products[0]}")
        var accountId = purchase.accountIdentifiers?.obfuscatedProfileId
        if (accountId != null && !TextUtils.isEmpty(accountId)) {
            try {
                val orderInfo = PayManager.getInstance().orderInfo
                val lastOrderInfo = PayManager.getInstance().getOrderInfoByProfileId(accountId)
                val productOrderId = lastOrderInfo?.productOrderId ?: orderInfo.productOrderId
                PayReporter.report(
                    orderInfo.amount.toString(),
                    productOrderId,
                    accountId,
                    orderInfo.goodsId,
                    orderInfo.orderSubject,
                    orderInfo.suggestCurrency,
                    purchase)
                // Removes the cached order only after a report has been made, so the same purchase
                // is not matched to it again.
                PayManager.getInstance().clearOrderInfo(accountId)
            } catch (e: Exception) {
                Log.e(TAG, "uploadPayInfo exception: ${e.message}")
            }
        }
    }

    /**
     * The purchase query runs only when product details are supported. If they are not, the older
     * activity takes over and this one finishes without sending a pay callback.
     */
    private fun checkProductDetails() {
        billingHelper?.checkProductDetailsSupport(applicationContext) { support ->
            if (!support) {
                Log.w(TAG, "not support ProductDetail")
                GoogleBillingV4Activity.start(this@GoogleBillingV5Activity)// 不支持检测，重新跳转到老版本activity
                finishSafely()
            } else {
                billingHelper?.queryPurchases(applicationContext, isInApp) { isSuccess, purchaseList, msg ->
                    if (isSuccess) {
                        // Only the first purchase whose first product equals goodsId and is
                        // PURCHASED gets processed. For example, with [other sku, goodsId
                        // purchased] the second one is handled and querySkuDetail is skipped. If
                        // nothing matches, a new order is started.
                        for (purchase in purchaseList) {
                            if (purchase.products[0] == PayManager.getInstance().orderInfo.goodsId
                                && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                processPurchase(purchase)
                                return@queryPurchases
                            }
                        }
                        querySkuDetail()
                    } else {
                        // A failed query ends the payment with the helper's message.
                        finishActivityForError(msg)
                    }
                }
            }
        }
    }

    /**
     * Sends onPayCancel with the current order's ids and the fixed reason "cancel".
     */
    private fun reportPayCancel() {
        SdkManager.getInstance().getSdkCallback().onPayCancel(PayManager.getInstance().orderInfo.productOrderId, PayManager.getInstance().orderInfo.qkOrderNo,"cancel")
        finishSafely()
    }

    /**
     * 查询商品信息
     * 在查询成功后创建订单，查询失败则提示并结束支付
     */
    private fun querySkuDetail() {
        Log.d(TAG, "querySkuDetail")
        billingHelper?.let { helper ->
            val productId = PayManager.getInstance().orderInfo.goodsId
            helper.queryProductDetails(this@GoogleBillingV5Activity
                , productId, isInApp) { isSuccess, skuDetail, msg ->
                if (isSuccess) {
                    // Creates the order from the current order info and the skuDetail held by
                    // PayManager. The presenter answers through onCreateOrderSuccess or
                    // onCreateOrderFailed.
                    presenter.createOrder(PayManager.getInstance().orderInfo,
                        PayManager.getInstance().skuDetail)
                } else {
                    // The toast and finish are posted to the UI thread because this callback may
                    // arrive on another thread.
                    runOnUiThread {
                        showToast(msg)
                        finishActivityForError(msg)
                    }
                }
            }
        }
    }

    /**
     * 结束支付，并回调支付失败
     *
     * @param errMsg 错误信息
     */
    private fun finishActivityForError(errMsg: String) {
        Log.d(TAG, "finishActivityForError: $errMsg")
        // Every failure path reports the current order's ids, so the qkOrderNo may still be unset
        // if the failure comes before an order was created.
        SdkManager.getInstance().getSdkCallback().onPayFailed(PayManager.getInstance().orderInfo.productOrderId, PayManager.getInstance().orderInfo.qkOrderNo,errMsg)
        finishSafely()
    }

    /**
     * Any error from dismissLoading is printed and ignored so that finish() still runs.
     */
    private fun finishSafely() {
        try {
            dismissLoading()
        } catch (e: Exception) {
            e.printStackTrace()

        }
        finish()
    }

    /**
     * Shows the error, records it, and ends the payment as failed.
     */
    override fun onCreateOrderFailed(errMsg: String) {
        showToast(errMsg)
        VersionUtils.reportError("create order failed", errMsg)
        finishActivityForError(errMsg)
    }

    /**
     * 服务端验证交易成功
     */
    override fun onVerifyPurchaseSuccess(purchase: Purchase) {
        // Acknowledgement always comes first. In single-game mode this path only finishes, because
        // success was already reported in handlePurchase. Otherwise a successful acknowledge leads
        // to a report, a success callback on the UI thread and then finish, while a failed one
        // ends the payment through onPayFailed instead.
        billingHelper?.acknowledgePurchase(this@GoogleBillingV5Activity, purchase) { success, msg ->
            if (!SessionDataManager.getInitData().productConfig.isSingleGame) {
                if (success) {
                    uploadPayInfo(purchase)
                    runOnUiThread {
                        val orderInfo = PayManager.getInstance().orderInfo
                        SdkManager.getInstance().getSdkCallback().onPaySuccess(orderInfo.productOrderId, orderInfo.qkOrderNo, orderInfo.goodsId, orderInfo.extrasParams)
                    }
                } else {
                    finishActivityForError(msg)
                    return@acknowledgePurchase
                }
            }
            finishSafely()
        }
    }

    /**
     * A positive errorId is forwarded to the helper, and any exception from that step is only
     * logged. In single-game mode the activity finishes without sending onPayFailed.
     */
    override fun onVerifyPurchaseFail(purchase: Purchase, error: HttpError) {
        // 异常处理
        try {
            if (error.errorId > 0) {
                billingHelper?.reportVerifyError(this@GoogleBillingV5Activity, purchase, error.errorId)
            }
        } catch (e: Exception) {
            Log.w(TAG, "onVerifyPurchaseFail getErrorId exception ${e.message}")
        }
        val message = error.errorMessage
        showToast(message)
        VersionUtils.reportError("verify purchase failed", message)
        if (SessionDataManager.getInitData().productConfig.isSingleGame) {
            finishSafely()
        } else {
            finishActivityForError(message)
        }
    }

    /**
     * 下单成功
     */
    override fun onCreateOrderSuccess(goodsId: String, quickOrderId: String) {
        // The server order number is stored on the order, cached as a profile id, and passed to
        // launchBilling together with the player id.
        PayManager.getInstance().orderInfo.qkOrderNo = quickOrderId
        dismissLoading()
        // 缓存订单信息
        PayManager.getInstance().bindProfileId(quickOrderId)
        // 向google拉起购买提示，并监听购买结果
        val userData = SessionDataManager.userData
        // Falls back to an empty player id when there is no user data.
        val playerId = userData?.uid ?: ""
        try {
            billingHelper?.launchBilling(this@GoogleBillingV5Activity, goodsId, playerId, quickOrderId,
                object : BillingHelper.BillingCallback {
                    override fun onCancel() {
                        reportPayCancel()
                    }

                    override fun onPurchased(purchase: Purchase) {
                        showLoading("")
                        handlePurchase(purchase)
                    }

                    override fun onError(errMsg: String) {
                        finishActivityForError(errMsg)
                    }
                })
        } catch (e: Throwable) {
            Log.w(TAG, "launchBilling ${e.message}")
        }
        launchPending = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        showLoading("")
        PayManager.getInstance().orderInfo.changeType(30)
        // Any skuType other than "subs", including null, counts as in-app.
        isInApp = "subs" != PayManager.getInstance().orderInfo.skuType
        presenter.addPayType(if (isInApp) "SIGNATURE-V3" else "SUBSCRIPTIONS-V3")
        var sessionManager = SessionDataManager
        if (sessionManager.getInitData().productConfig.isSingleGame)
            // Single-game mode adds a third pay type on top of the signature or subscription type.
            presenter.addPayType("SINGLEPLAYERGAME-V3")

        // This branch skips billing entirely. It reports with an empty account id and a null
        // purchase, sends onPaySuccess with an empty order number, and then finishes.
        if (sessionManager.getInitData().productConfig.adZhifuSwt) {
            val orderInfo = PayManager.getInstance().orderInfo
            Log.d(TAG, "pay report test $orderInfo")
            PayReporter.report(
                orderInfo.amount.toString(),
                orderInfo.productOrderId,
                "",
                orderInfo.goodsId,
                orderInfo.orderSubject,
                orderInfo.suggestCurrency,
                null)
            SdkManager.getInstance().getSdkCallback()
                ?.onPaySuccess(orderInfo.productOrderId,"", orderInfo.goodsId, orderInfo.extrasParams)
            finishSafely()
            return
        }
        Log.d(TAG, "billingHelper isReady ${billingHelper?.isReady()}")
        checkProductDetails()
    }

    /**
     * Releasing and clearing the helper stops it from being used again once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        billingHelper?.release()
        billingHelper = null
    }

    /**
     * After a launch has been attempted, cancelling the dialog sends no callback, because the
     * billing callbacks report the outcome.
     */
    override fun onLoadingCancel() {
        if (launchPending) {
            reportPayCancel()
        }
    }

    /**
     * The presenter receives this activity as its view, so its results come back through the
     * PayView overrides above.
     */
    override fun createPresenter(): PayPresenter {
        return PayPresenter(this)
    }
}
