/*
 * Sends two requests to the account server through HttpClient and reports each result to the view:
 * createOrder before the purchase, verifyPurchase after it. Both requests carry every pay type
 * added so far, joined with commas. When getView returns null at reply time, the result is
 * dropped.
 */
package com.torrora.android.sdk.billing.presenter

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.torrora.android.sdk.bean.QGOrderInfo
import com.torrora.android.sdk.mvp.BasePresenter
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpClient
import com.torrora.android.sdk.network.HttpError
import org.json.JSONObject

/**
 * Creates the order on the account server and has the server verify the purchase. The pay types
 * added (how the server checks the purchase) go with both requests.
 */
class PayPresenter(view: PayView) : BasePresenter<PayPresenter.PayView>(view) {

    interface PayView {
        fun onCreateOrderSuccess(goodsId: String, quickOrderId: String)
        fun onCreateOrderFailed(errMsg: String)
        fun onVerifyPurchaseSuccess(purchase: Purchase)
        fun onVerifyPurchaseFail(purchase: Purchase, error: HttpError)
    }

    /**
     * Grows for the presenter's lifetime with no check for repeats; adding "a" twice and then "b"
     * sends "a,a,b", and with none added the value is an empty string.
     */
    private val payTypes = ArrayList<String>()

    fun addPayType(payType: String) {
        payTypes.add(payType)
    }

    /**
     * productType is null when skuDetail is null, e.g. when no product details were queried before
     * the order.
     */
    fun createOrder(orderInfo: QGOrderInfo, skuDetail: ProductDetails?) {
        val params = mapOf(
            "goodsId" to orderInfo.goodsId,
            "productOrderId" to orderInfo.productOrderId,
            "amount" to orderInfo.amount,
            "orderSubject" to orderInfo.orderSubject,
            "suggestCurrency" to orderInfo.suggestCurrency,
            "extrasParams" to orderInfo.extrasParams,
            "productType" to skuDetail?.productType,
            "type" to orderInfo.type,
            "payType" to payTypes.joinToString(","))
        HttpClient.request("/v1/pay/createOrder", params, object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // A reply without qkOrderNo yields an empty string here rather than a failure.
                getView()?.onCreateOrderSuccess(orderInfo.goodsId, result.optString("qkOrderNo"))
            }

            override fun onFailed(error: HttpError) {
                getView()?.onCreateOrderFailed(error.errorMessage)
            }
        })
    }

    /**
     * The purchase names its order by its profile id (the server's order number).
     */
    fun verifyPurchase(purchase: Purchase) {
        // This profile id is the orderNo that BillingHelper.launchBilling set on the purchase;
        // only the first product id is sent.
        val params = mapOf(
            "qkOrderNo" to purchase.accountIdentifiers?.obfuscatedProfileId,
            "purchaseToken" to purchase.purchaseToken,
            "productId" to purchase.products[0],
            "payType" to payTypes.joinToString(","))
        HttpClient.request("/v1/pay/verify", params, object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                getView()?.onVerifyPurchaseSuccess(purchase)
            }

            override fun onFailed(error: HttpError) {
                getView()?.onVerifyPurchaseFail(purchase, error)
            }
        })
    }
}
