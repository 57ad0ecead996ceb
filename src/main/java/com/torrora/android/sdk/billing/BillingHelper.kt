/*
 * Wraps one Play Billing client for in-app products and subscriptions. Every public call except
 * isReady, reportVerifyError and release goes through connect, which reuses the client while it is
 * ready and starts a new connection when it is not, then runs the call's request. Product lookups
 * fill two per-instance maps keyed by product id, which launchBilling reads, so a product must be
 * queried on the same instance before its purchase. The purchase outcome arrives through
 * purchasesListener and goes to the callback the last launchBilling stored; release ends the
 * connection and drops that callback.
 */
package com.torrora.android.sdk.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.torrora.android.sdk.pay.PayManager

/**
 * Google Play Billing for one pay screen: connects on first use, queries purchases and products,
 * runs the billing flow and acknowledges purchases. Results come back on the main thread.
 */
class BillingHelper {

    /**
     * Receives the outcome of launchBilling; a failed connection, a failed launch and a failed
     * purchase update all reach onError.
     */
    interface BillingCallback {
        fun onCancel()
        fun onPurchased(purchase: Purchase)
        fun onError(errMsg: String)
    }

    companion object {
        private const val TAG = "QGBillingHelper"
    }

    /**
     * Null until the first connect and again after release, so the next connect builds a fresh
     * client.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set by launchBilling and read by purchasesListener; a later launch replaces it, so only the
     * newest caller hears results.
     */
    private var billingCallback: BillingCallback? = null
    /**
     * Filled by queryProductDetails and querySkuDetails; querying the same id again overwrites its
     * entry.
     */
    private val productDetails = HashMap<String, ProductDetails>()
    private val skuDetails = HashMap<String, SkuDetails>()

    /**
     * With no stored callback the update is dropped. Only the first purchase of a successful
     * update is passed on; an OK result with a null or empty list falls to onError, as does every
     * code other than USER_CANCELED.
     */
    private val purchasesListener = PurchasesUpdatedListener { result, purchases ->
        val callback = billingCallback ?: return@PurchasesUpdatedListener
        if (result.responseCode == BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            callback.onPurchased(purchases[0])
        } else if (result.responseCode == BillingResponseCode.USER_CANCELED) {
            callback.onCancel()
        } else {
            callback.onError(result.debugMessage)
        }
    }

    /**
     * False before the first connect, after release, and while a connection is still being set up.
     */
    fun isReady(): Boolean = billingClient?.isReady == true

    private fun productType(isInApp: Boolean) =
        if (isInApp) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS

    /**
     * Runs the action once connected to Google Play; a failed connection hands its message to onFailed.
     */
    private fun connect(context: Context, onFailed: (String) -> Unit, action: (BillingClient) -> Unit) {
        // The builder gets the application context, so the client kept across calls is built
        // without the activity passed in.
        val client = billingClient ?: BillingClient.newBuilder(context.applicationContext)
            .setListener(purchasesListener).enablePendingPurchases().build().also { billingClient = it }
        if (client.isReady) {
            action(client)
            return
        }
        // A disconnect only logs and nothing retries here, but the client is then not ready, so
        // the next connect call starts a new connection before running its action.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) action(client) else onFailed(billingResult.debugMessage)
            }

            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "billing service disconnected")
            }
        })
    }

    /**
     * A failed connection counts as no support, so callback(false) covers both cases.
     */
    fun checkProductDetailsSupport(context: Context, callback: (Boolean) -> Unit) {
        connect(context, { msg ->
            Log.w(TAG, "checkProductDetailsSupport: $msg")
            callback(false)
        }) { client ->
            callback(client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).responseCode == BillingResponseCode.OK)
        }
    }

    /**
     * On a failed connection the callback gets false, an empty list and the connection's message.
     */
    fun queryPurchases(context: Context, isInApp: Boolean, callback: (Boolean, List<Purchase>, String) -> Unit) {
        connect(context, { msg -> callback(false, emptyList(), msg) }) { client ->
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType(isInApp)).build()) { result, purchases ->
                callback(result.responseCode == BillingResponseCode.OK, purchases, result.debugMessage)
            }
        }
    }

    /**
     * The product found is kept for launchBilling and as PayManager's skuDetail.
     */
    fun queryProductDetails(activity: Activity, productId: String, isInApp: Boolean,
                            callback: (Boolean, ProductDetails?, String) -> Unit) {
        connect(activity, { msg -> callback(false, null, msg) }) { client ->
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(productType(isInApp)).build()
            client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { result, list ->
                val detail = list.firstOrNull()
                if (result.responseCode == BillingResponseCode.OK && detail != null) {
                    productDetails[productId] = detail
                    PayManager.getInstance().skuDetail = detail
                    callback(true, detail, "")
                } else {
                    // An empty result is reported as "product not found" even when the response
                    // code was not OK; the store's debug message goes back only when a product
                    // came back with a bad code.
                    callback(false, null, if (detail == null) "product not found: $productId" else result.debugMessage)
                }
            }
        }
    }

    /**
     * The older query path, for stores without product details.
     */
    fun querySkuDetails(activity: Activity, productId: String, isInApp: Boolean,
                        callback: (Boolean, SkuDetails?, String) -> Unit) {
        connect(activity, { msg -> callback(false, null, msg) }) { client ->
            val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId)).setType(productType(isInApp)).build()
            client.querySkuDetailsAsync(params) { result, list ->
                val detail = list?.firstOrNull()
                if (result.responseCode == BillingResponseCode.OK && detail != null) {
                    skuDetails[productId] = detail
                    callback(true, detail, "")
                } else {
                    callback(false, null, if (detail == null) "product not found: $productId" else result.debugMessage)
                }
            }
        }
    }

    /**
     * Starts the purchase of a product queried before. The purchase carries the player (account id)
     * and the server's order number (profile id); the player's answer goes to the callback.
     */
    fun launchBilling(activity: Activity, productId: String, playerId: String, orderNo: String, callback: BillingCallback) {
        // Stored before connecting, so the purchase update, which arrives separately through
        // purchasesListener, finds this callback.
        billingCallback = callback
        connect(activity, callback::onError) { client ->
            val builder = BillingFlowParams.newBuilder().setObfuscatedAccountId(playerId).setObfuscatedProfileId(orderNo)
            // Product details win over sku details for the same id. For a subscription the first
            // offer's token is used; an in-app product has no offer list, so no token is set. If
            // neither map has the id, the flow is launched with no product set.
            val details = productDetails[productId]
            if (details != null) {
                val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
                builder.setProductDetailsParamsList(listOf(params.build()))
            } else {
                skuDetails[productId]?.let { builder.setSkuDetails(it) }
            }
            val result = client.launchBillingFlow(activity, builder.build())
            // An OK result only means the flow started; the purchase itself is reported later
            // through purchasesListener.
            if (result.responseCode != BillingResponseCode.OK) callback.onError(result.debugMessage)
        }
    }

    fun acknowledgePurchase(activity: Activity, purchase: Purchase, callback: (Boolean, String) -> Unit) {
        connect(activity, { msg -> callback(false, msg) }) { client ->
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.acknowledgePurchase(params) { result ->
                callback(result.responseCode == BillingResponseCode.OK, result.debugMessage)
            }
        }
    }

    /**
     * Only writes a warning to the log; errorId and the purchase are sent nowhere.
     */
    fun reportVerifyError(activity: Activity, purchase: Purchase, errorId: Int) {
        Log.w(TAG, "verify refused ($errorId): order ${purchase.accountIdentifiers?.obfuscatedProfileId} " +
                "product ${purchase.products[0]} token ${purchase.purchaseToken}")
    }

    /**
     * The helper stays usable: the next call builds a new client, and launchBilling must run again
     * before purchase results reach a callback.
     */
    fun release() {
        billingClient?.endConnection()
        billingClient = null
        billingCallback = null
    }
}
