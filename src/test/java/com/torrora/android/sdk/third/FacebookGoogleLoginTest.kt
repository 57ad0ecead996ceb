package com.torrora.android.sdk.third

import android.app.Activity
import com.torrora.android.sdk.TestServer
import com.torrora.android.sdk.activity.FacebookLoginActivity
import com.torrora.android.sdk.activity.GoogleLoginActivity
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9: the Facebook and Google login screens. */
@RunWith(RobolectricTestRunner::class)
class FacebookGoogleLoginTest {
    @get:Rule
    val server = TestServer()

    private val logins = mutableListOf<Pair<Int, String?>>()

    @After
    fun resetSettings() {
        SdkSettings.getInstance().noLoginView = false
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    @Test
    fun autoLoginElseProviderFlow() {
        startSdk(logins)
        val uid = call { LoginApi.loginWithThirdParty("6", "fb-1", null, "t", "", it) }
            .getJSONObject("userData").getString("uid")
        SessionDataManager.clearSession()
        // The saved login logs in again without the sign-in screen.
        val facebook = open(FacebookLoginActivity::class.java)
        waitFor { logins.isNotEmpty() }
        assertEquals(listOf(1 to uid), logins)
        assertEquals(null, shadowOf(facebook).nextStartedActivityForResult)

        LoginRecordStore.getInstance().clear()
        answerSignIn(open(GoogleLoginActivity::class.java), "g-1", "Gina")
        waitFor { logins.size == 2 }
        assertEquals(1, logins[1].first)
        assertEquals("g-1", SessionDataManager.userData!!.bindInfo!!.bindGoogle!!.buid)

        // A cancel without noLoginView opens the login screen.
        LoginRecordStore.getInstance().clear()
        val again = open(FacebookLoginActivity::class.java)
        answerSignIn(again, null)
        assertEquals(HWLoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun noLoginViewGivesCancelAndFailureCodes() {
        startSdk(logins)
        LoginRecordStore.getInstance().clear()
        SdkSettings.getInstance().noLoginView = true
        answerSignIn(open(FacebookLoginActivity::class.java), null)
        answerSignIn(open(GoogleLoginActivity::class.java), "")
        assertEquals(listOf(2 to null, 3 to null), logins)
    }
}
