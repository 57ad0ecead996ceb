/*
 * Opens FacebookLoginActivity and GoogleLoginActivity directly and checks what the game hears
 * through Game.logins. One test covers a saved login, a fresh Google sign-in that binds the Google
 * id, and a cancel that falls back to HWLoginActivity. The other checks the state codes for cancel
 * and failure when noLoginView is on.
 */
package com.torrora.android.sdk.third

import android.app.Activity
import com.torrora.android.sdk.TestServer
import com.torrora.android.sdk.activity.FacebookLoginActivity
import com.torrora.android.sdk.activity.GoogleLoginActivity
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.login.Game
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.login.call
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Facebook and Google login screens. */
@RunWith(RobolectricTestRunner::class)
class FacebookGoogleLoginTest {
    @get:Rule
    val server = TestServer()

    /**
     * noLoginView is a shared setting, so it is turned off after each test to keep it out of later
     * tests.
     */
    @After
    fun resetSettings() {
        SdkSettings.getInstance().noLoginView = false
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    @Test
    fun autoLoginElseProviderFlow() {
        val game = Game()
        val uid = call { LoginApi.loginWithThirdParty("6", "fb-1", null, "t", "", it) }
            .getJSONObject("userData").getString("uid")
        // Clearing only the session keeps the saved login record, which the Facebook screen reuses
        // to log in again.
        SessionDataManager.clearSession()
        // The saved login logs in again without the sign-in screen.
        val facebook = open(FacebookLoginActivity::class.java)
        waitFor { game.logins.isNotEmpty() }
        assertEquals(1 to uid, game.logins[0].let { it.first.stateCode to it.second!!.uid })
        // No activity was started for a result, so the provider sign-in was skipped.
        assertNull(shadowOf(facebook).nextStartedActivityForResult)

        // With the record cleared, the Google screen has nothing to reuse and must go through the
        // provider answer.
        LoginRecordStore.getInstance().clear()
        answerSignIn(open(GoogleLoginActivity::class.java), "g-1", "Gina")
        waitFor { game.logins.size == 2 }
        assertEquals(1, game.logins[1].first.stateCode)
        // The new login stores g-1 as the Google binding in the session's user data.
        assertEquals("g-1", SessionDataManager.userData!!.bindInfo!!.bindGoogle!!.buid)

        // A cancel without noLoginView opens the login screen.
        LoginRecordStore.getInstance().clear()
        val again = open(FacebookLoginActivity::class.java)
        answerSignIn(again, null)
        assertEquals(HWLoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun noLoginViewGivesCancelAndFailureCodes() {
        val game = Game()
        SdkSettings.getInstance().noLoginView = true
        // A null answer gives state 2 and an empty one gives state 3, recorded in that order in
        // logins.
        answerSignIn(open(FacebookLoginActivity::class.java), null)
        answerSignIn(open(GoogleLoginActivity::class.java), "")
        assertEquals(listOf(2, 3), game.logins.map { it.first.stateCode })
    }
}
