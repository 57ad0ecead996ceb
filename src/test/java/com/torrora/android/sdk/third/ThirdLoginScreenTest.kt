/*
 * Drives the login screen's provider buttons against the TestServer rule, with answerSignIn
 * filling in or backing out of each sign-in screen. Completed logins report their open type; a
 * cancel or failed sign-in adds no login, and after the agreement box is clicked TapTap and Qoo
 * only toast.
 */
package com.torrora.android.sdk.third

import com.torrora.android.sdk.R
import com.torrora.android.sdk.TestServer
import com.torrora.android.sdk.login.Game
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.login.click
import com.torrora.android.sdk.login.later
import com.torrora.android.sdk.login.toastOf
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.stub.SignInActivity
import com.torrora.android.sdk.waitFor
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The provider buttons of the login screen sign in and log in with loginWithThirdParty. */
@RunWith(RobolectricTestRunner::class)
class ThirdLoginScreenTest {
    @get:Rule
    val server = TestServer()

    /** A fresh login screen, the button, the sign-in; returns the open type the game's user has. */
    private fun Game.loginWith(button: Int, signIn: (HWLoginActivity) -> Unit): String {
        // Clears stored login records first, so each call starts with no records from the earlier
        // logins.
        LoginRecordStore.getInstance().clear()
        val screen = login()
        screen.click(button)
        signIn(screen)
        return loggedIn(screen).openType
    }

    @Test
    fun providersLogInCancelAndErrorAreReported() {
        server.server.initData().put("loginTypes", JSONArray(listOf("6", "8", "20", "23", "24", "13")))
        val game = Game()
        assertEquals("6", game.loginWith(R.id.ib_facebook) { answerSignIn(it, "fb-8", "Fay") })
        assertEquals("20", game.loginWith(R.id.ib_naver) { answerSignIn(it, "nv-8") })
        SignInActivity.signIn("q-8", "Quinn")
        // Qoo needs no answer on screen: the account is set beforehand through
        // SignInActivity.signIn.
        assertEquals("24", game.loginWith(R.id.ib_qoo) {})

        LoginRecordStore.getInstance().clear()
        val screen = game.login()
        screen.click(R.id.ib_google)
        // Backs out of Google's sign-in; the next line's empty id then fails with a toast naming
        // open type 8.
        answerSignIn(screen, null)
        assertEquals("sign-in failed (8)", toastOf { screen.click(R.id.ib_google); answerSignIn(screen, "") })
        // Neither the cancel nor the failure added a login: still the three from Facebook, Naver
        // and Qoo.
        assertEquals(3, game.logins.size)
        assertFalse(screen.isFinishing)

        // TapTap and Qoo wait for the agreement box like the other entries
        screen.click(R.id.cb_agree)
        // Drops activities already recorded as started, so the check below sees only what the two
        // clicks start.
        shadowOf(screen).clearNextStartedActivities()
        for (button in listOf(R.id.ib_taptap, R.id.ib_qoo)) {
            assertEquals(screen.getString(R.string.sdk_agreement_content3), toastOf { screen.click(button) })
        }
        later()
        assertNull(shadowOf(screen).nextStartedActivityForResult)
        assertEquals(3, game.logins.size)
    }
}
