/*
 * Drives QuickGameManager.init against the TestServer rule's server and checks what init stores.
 * The init helper builds an activity, records the onInitFinished arguments in result and runs the
 * main looper until they arrive; the other callbacks are ignored. Each test first changes the
 * server's init data or stops the server, then calls init and reads SessionDataManager and
 * InitData.
 */
package com.torrora.android.sdk

import android.app.Activity
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.model.QGUserHolder
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The game's init loads the init data from the account server. */
@RunWith(RobolectricTestRunner::class)
class InitTest {
    @get:Rule
    val server = TestServer()

    /**
     * Stays null until onInitFinished runs, and waitFor polls for that change.
     */
    private var result: Pair<Boolean, String>? = null

    private fun init() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        QuickGameManager.getInstance().init(activity, object : QuickGameManager.SDKCallback {
            override fun onInitFinished(success: Boolean, error: String) {
                result = success to error
            }
            override fun onLoginFinished(userData: QGUserData?, holder: QGUserHolder?) {}
            override fun onLogout() {}
            override fun onGooglePlaySub(productId: String?, obfuscatedProfileId: String?, isAutoRenewing: Boolean, acknowledged: Boolean) {}
        })
        waitFor { result != null }
    }

    @Test
    fun initStoresTheServersInitData() {
        // Login types 1 and 13 are offered, so the guest and email flags should be set and the
        // Facebook flag should not.
        server.server.initData().put("loginTypes", JSONArray(listOf("1", "13")))
        server.server.initData().getJSONObject("version").put("versionName", "2.5")
        init()
        assertEquals(true to "", result)
        assertEquals(listOf("1", "13"), SessionDataManager.getInitData().loginTypes)
        assertEquals("2.5", SessionDataManager.getInitData().version.versionName)
        assertTrue(InitData.showGuestLogin && InitData.showEmailLogin && !InitData.showFBLogin)
        // The agreement links are expected to be the server's base url followed by fixed paths.
        assertEquals(server.server.url() + "/agreement/service", SessionDataManager.getServiceAgreementUrl())
        assertEquals(server.server.url() + "/agreement/privacy", SessionDataManager.privacyPolicyUrl)
    }

    @Test
    fun unreachableServerAnswersFalseWithTheReason() {
        // With the server stopped before init, the callback must still arrive, with false and a
        // non-empty reason.
        server.server.stop()
        init()
        assertFalse(result!!.first)
        assertTrue(result!!.second.isNotEmpty())
    }
}
