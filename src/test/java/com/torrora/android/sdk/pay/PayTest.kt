/*
 * Runs QuickGameManager.pay end to end. start sets init-data switches, builds an activity,
 * registers the SDK callback and signs in a guest. pay builds GoogleBillingV5Activity from the
 * intent the game started. It follows on to GoogleBillingV4Activity when V5 starts one, and waits
 * until the game's callback fires and the screen finishes. Callback results and subscription
 * reports are kept as strings in results and subs, so assertions compare exact texts.
 * BillingClient's class-level helpers decide per test what the store holds, and the server's
 * orderPaid tells whether verification marked an order paid.
 */
package com.torrora.android.sdk.pay

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.TestServer
import com.torrora.android.sdk.bean.QGOrderInfo
import com.torrora.android.sdk.bean.QGRoleInfo
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.config.CallbackRegistry
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpClient
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.pay.activity.GoogleBillingV4Activity
import com.torrora.android.sdk.pay.activity.GoogleBillingV5Activity
import com.torrora.android.sdk.waitFor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** QuickGameManager.pay through the pay screens, the billing stand-in and the account server. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    @get:Rule
    val server = TestServer()

    /**
     * Each entry joins the callback kind with the game's order id and either the SDK order number
     * or the failure reason. A null part prints as null.
     */
    private val results = mutableListOf<String>()
    private val subs = mutableListOf<String>()
    private lateinit var game: Activity
    /**
     * Holds the last pay activity that pay built, so a test can check which screen ended the flow.
     */
    private lateinit var screen: Activity

    private val payCallback = object : QuickGameManager.QGPaymentCallback {
        override fun onPaySuccess(productOrderId: String?, qkOrderNo: String?, goodsId: String?, extrasParams: String?) {
            results += "success $productOrderId $qkOrderNo"
        }
        override fun onPayCancel(productOrderId: String?, qkOrderNo: String?, reason: String?) {
            results += "cancel $productOrderId $qkOrderNo"
        }
        override fun onPayFailed(productOrderId: String?, qkOrderNo: String?, reason: String?) {
            results += "failed $productOrderId $reason"
        }
    }

    /**
     * Unlike the shared call helper, a failed request throws from onFailed instead of being handed
     * back to the caller.
     */
    private fun call(request: (HttpCallback<JSONObject>) -> Unit): JSONObject {
        var answer: JSONObject? = null
        request(object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) { answer = result }
            override fun onFailed(error: HttpError) = throw error
        })
        waitFor { answer != null }
        return answer!!
    }

    /** The SDK started with the init data loaded and a guest signed in; the store answers unpaid. */
    private fun start(singleGame: Boolean = false, payReport: Boolean = false) {
        // BillingClient's helpers are called on the class, so reset clears purchases and switches
        // left by earlier tests.
        BillingClient.reset()
        // The switches are written into the init data the server returns, so they take effect only
        // once requestInitData runs below. true becomes 1 and false becomes 0.
        server.server.initData().getJSONObject("productConfig").put("isSingleGame", if (singleGame) 1 else 0)
            .put("adZhifuSwt", if (payReport) 1 else 0)
        game = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SdkManager.getInstance().init(game)
        CallbackRegistry.setSdkCallback(object : QuickGameManager.SDKCallback {
            override fun onInitFinished(success: Boolean, error: String) {}
            override fun onLoginFinished(userData: QGUserData?, holder: QGUserHolder?) {}
            override fun onLogout() {}
            override fun onGooglePlaySub(productId: String?, obfuscatedProfileId: String?, isAutoRenewing: Boolean, acknowledged: Boolean) {
                subs += "$productId $obfuscatedProfileId $isAutoRenewing $acknowledged"
            }
        })
        // Init data is loaded before quickLogin so that the pay flow sees the switches and a
        // signed-in guest.
        call { LoginApi.requestInitData(it) }
        call { LoginApi.quickLogin(it) }
    }

    /** The game pays for gem100; runs the pay screen (and the V4 screen it may open) to the game's result. */
    private fun pay(skuType: String? = null): QGOrderInfo {
        val order = QGOrderInfo().apply {
            productOrderId = "game-1"; goodsId = "gem100"; amount = 0.99; this.skuType = skuType
        }
        QuickGameManager.getInstance().pay(game, order, QGRoleInfo(), payCallback)
        screen = Robolectric.buildActivity(GoogleBillingV5Activity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        // The first wait ends when the game has a result or when V5 has started another screen.
        // Any started intent is then built as the V4 screen.
        waitFor { results.isNotEmpty() || shadowOf(screen).peekNextStartedActivity() != null }
        shadowOf(screen).nextStartedActivity?.let {
            screen = Robolectric.buildActivity(GoogleBillingV4Activity::class.java, it).setup().get()
        }
        // Holds until the game has a result and the last screen is finishing. idle then runs work
        // still queued on the main looper.
        waitFor { results.isNotEmpty() && screen.isFinishing }
        shadowOf(Looper.getMainLooper()).idle()
        return order
    }

    /**
     * Creates an order straight through HttpClient and returns its number. Tests use it to see
     * which number the server hands out next, or to tie an unfinished purchase to a real order.
     */
    private fun createOrder() = call { HttpClient.request("/v1/pay/createOrder", mapOf("goodsId" to "gem100"), it) }
        .getString("qkOrderNo")

    @Test
    fun paidPurchaseIsVerifiedAcknowledgedReportedAndCanBeBoughtAgain() {
        start()
        BillingClient.completeNextPurchase()
        val order = pay()
        // The pay flow writes the order number back into the QGOrderInfo passed in, and it starts
        // with QG.
        assertTrue(order.qkOrderNo.startsWith("QG"))
        assertEquals(listOf("success game-1 ${order.qkOrderNo}"), results)
        assertTrue(server.server.orderPaid(order.qkOrderNo))
        assertTrue(BillingClient.purchases().single().isAcknowledged)
        results.clear() // the server consumed the purchase when it verified it: the same goods again
        BillingClient.completeNextPurchase()
        val again = pay()
        // A second purchase of gem100 succeeds with a fresh order number, and both orders stay
        // paid.
        assertNotEquals(order.qkOrderNo, again.qkOrderNo)
        assertEquals(listOf("success game-1 ${again.qkOrderNo}"), results)
        assertTrue(server.server.orderPaid(order.qkOrderNo) && server.server.orderPaid(again.qkOrderNo))
    }

    @Test
    fun payReportSwitchAnswersOnceWithoutBilling() {
        start(payReport = true)
        // With the report switch on, the game hears success with an empty SDK order number.
        pay()
        assertEquals("QG1000001", createOrder()) // the pay screen created no order
        assertEquals(listOf("success game-1 "), results)
    }

    @Test
    fun untouchedStoreEndsInCancel() {
        start()
        // Without completeNextPurchase the store leaves the purchase unpaid. The flow reports this
        // as cancel, keeps the order number and leaves the order unpaid.
        val order = pay()
        assertEquals(listOf("cancel game-1 ${order.qkOrderNo}"), results)
        assertFalse(server.server.orderPaid(order.qkOrderNo))
    }

    @Test
    fun earlierUnfinishedPurchaseIsVerifiedFirst() {
        start()
        val earlier = createOrder()
        // The unfinished purchase carries the earlier order number, so verifying it marks that
        // order paid. The game's order keeps qkOrderNo null.
        val purchase = BillingClient.addUnfinishedPurchase(BillingClient.ProductType.INAPP, "gem100", earlier)
        val order = pay()
        assertEquals(listOf("success game-1 null"), results) // no new order was created
        assertTrue(server.server.orderPaid(earlier))
        assertTrue(purchase.isAcknowledged)
        assertEquals(null, order.qkOrderNo)
    }

    @Test
    fun refusedVerificationEndsInFailure() {
        start()
        // QG0 is not a number the server handed out, so verification is refused with the server's
        // reason and the purchase stays unacknowledged.
        val purchase = BillingClient.addUnfinishedPurchase(BillingClient.ProductType.INAPP, "gem100", "QG0")
        pay()
        assertEquals(listOf("failed game-1 unknown order"), results)
        assertFalse(purchase.isAcknowledged)
    }

    @Test
    fun storeWithoutProductDetailsPaysThroughV4() {
        start()
        // With product details unsupported, V5 hands over to V4, which still verifies and
        // acknowledges the purchase.
        BillingClient.setProductDetailsSupported(false)
        BillingClient.completeNextPurchase()
        val order = pay()
        assertTrue(screen is GoogleBillingV4Activity)
        assertEquals(listOf("success game-1 ${order.qkOrderNo}"), results)
        assertTrue(server.server.orderPaid(order.qkOrderNo))
        assertTrue(BillingClient.purchases().single().isAcknowledged)
    }

    @Test
    fun subscriptionBoughtElsewhereIsAcknowledgedAndReportedToTheGame() {
        start()
        // A subscription already held with no order number is acknowledged and reported through
        // onGooglePlaySub as product, null profile, auto-renewing and acknowledged. The new
        // purchase fails because the sku is already owned.
        val purchase = BillingClient.addUnfinishedPurchase(BillingClient.ProductType.SUBS, "gem100", null)
        pay("subs")
        // subs is filled asynchronously, so it is awaited separately from results.
        waitFor { subs.isNotEmpty() }
        assertEquals(listOf("gem100 null true true"), subs)
        assertEquals(listOf("failed game-1 you already had the sku"), results)
        assertTrue(purchase.isAcknowledged)
    }

    @Test
    fun singlePlayerGameIsPaidBeforeVerification() {
        start(singleGame = true)
        BillingClient.completeNextPurchase()
        val order = pay()
        // For a single-player game the game hears success first. The server marking the order paid
        // and the acknowledgement may still be pending, hence the wait.
        waitFor { server.server.orderPaid(order.qkOrderNo) && BillingClient.purchases().single().isAcknowledged }
        assertEquals(listOf("success game-1 ${order.qkOrderNo}"), results)
    }
}
