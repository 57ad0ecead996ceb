/*
 * Exercises the login activity that Game.login opens, covering email login, guest login with the
 * tips page, token auto-login, registration and password reset against the test server. Each test
 * starts with a fresh Game and drives the views through type, click and toastOf. Most tests end
 * with Game.loggedIn, which waits for the success fragment and checks that the game heard state 1.
 * Accounts and verification codes come from the server's account and code helpers. Flags changed
 * on SdkSettings decide which fragment LoginRouter shows first.
 */
package com.torrora.android.sdk.login

import android.widget.Button
import com.torrora.android.sdk.fragment.GameTipsFragment
import com.torrora.android.sdk.fragment.ResetPasswordFragment
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.TestServer
import com.torrora.android.sdk.common.PrefsUtils
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.login.register.RegisterFragment
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The login activity from QuickGameManager.login against the account-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    @get:Rule
    val server = TestServer()

    /**
     * Returns the fragment now in the login container; this is how each test tells which page the
     * router or a navigation step chose.
     */
    private fun HWLoginActivity.shown() = supportFragmentManager.findFragmentById(R.id.fl_login_container)

    @Test
    fun emailLogin() {
        val game = Game()
        server.server.account("ann@mail.com", "secret1")
        val screen = game.login()
        assertTrue(screen.shown() is LoginFragment)
        screen.type(R.id.et_email, "ann@mail.com")
        screen.type(R.id.et_password, "wrong-one")
        // The box is toggled twice. After the first click, login is refused with the agreement
        // string. After the second click, the tap reaches the server.
        screen.click(R.id.cb_agree)
        assertEquals(screen.getString(R.string.sdk_agreement_content3), toastOf { screen.click(R.id.btn_login) })
        screen.click(R.id.cb_agree)
        // Advances the main looper by two seconds so the next tap on the login button is not held
        // back as a repeat.
        later()
        assertEquals("wrong password", toastOf { screen.click(R.id.btn_login) })
        // After a failed password the button must still accept taps, so the player can retry.
        assertTrue(screen.findViewById<Button>(R.id.btn_login).isClickable)
        later()
        screen.type(R.id.et_password, "secret1")
        screen.click(R.id.btn_login)
        assertEquals("ann@mail.com", game.loggedIn(screen).userName)
        // The router's other choices
        SdkSettings.getInstance().quickLoginEnabled = true
        assertTrue(LoginRouter.createLoginFragment() is QuickLoginFragment)
        SdkSettings.getInstance().registerOnly = true
        assertTrue(LoginRouter.createLoginFragment() is AccountLoginFragment)
    }

    @Test
    fun guestLoginWithTips() {
        val game = Game()
        val screen = game.login()
        screen.click(R.id.cb_agree)
        // Guest login is gated by the same agreement box as email login.
        assertEquals(screen.getString(R.string.sdk_agreement_content3), toastOf { screen.click(R.id.ll_guest_login_new) })
        screen.click(R.id.cb_agree)
        screen.click(R.id.ll_guest_login_new)
        waitFor { screen.shown() is GameTipsFragment }
        // Ticking cb_ignore before continuing stores the choice, which the last assertion reads
        // back through isGuestTipsShow.
        screen.click(R.id.cb_ignore)
        screen.click(R.id.tv_continue)
        assertTrue(game.loggedIn(screen).userName.startsWith("Guest"))
        assertTrue(game.logins.single().second!!.isGuest)
        // The shown tips fragment is removed synchronously before a new, unattached instance is
        // asked whether the tips would still show.
        screen.supportFragmentManager.beginTransaction().remove(screen.shown()!!).commitNow()
        assertFalse(GameTipsFragment.newInstance().isGuestTipsShow(game.activity))
    }

    @Test
    fun autoLoginByTokenElseTheForm() {
        val game = Game()
        server.server.account("bob@mail.com", "secret1")
        // The direct LoginApi login leaves a saved record with a token. clearSession drops the
        // session while that record stays, so the activity must start from the record.
        call { LoginApi.loginWithPassword("bob@mail.com", "secret1", it) }
        SessionDataManager.clearSession()
        val screen = game.login()
        // No login button means the form was never inflated: the saved token logged in without
        // input.
        assertNull(screen.findViewById(R.id.btn_login))
        assertEquals("bob@mail.com", game.loggedIn(screen).userName)

        // Expiring the saved token on the server makes the next auto-login fail, so the form
        // appears. No second login reaches the game, so logins keeps one entry.
        server.server.expireToken(LoginRecordStore.getInstance().lastRecord().token)
        val again = game.login()
        waitFor { again.shown() is LoginFragment }
        assertEquals(1, game.logins.size)
    }

    @Test
    fun register() {
        val game = Game()
        val screen = game.login()
        screen.click(R.id.tv_register)
        assertTrue(screen.shown() is RegisterFragment)
        screen.type(R.id.et_email, "not-an-email")
        assertEquals(screen.getString(R.string.hw_error_email_invalid), toastOf { screen.click(R.id.btn_send_code) })
        screen.type(R.id.et_email, "cat@mail.com")
        screen.click(R.id.btn_send_code)
        val send = screen.findViewById<Button>(R.id.btn_send_code)
        waitFor { !send.isEnabled }
        assertTrue(send.text.endsWith("s"))
        // Reads the code the server issued for this email under type 1, the same type that account
        // passes to sendVerifyCode before register.
        val code = server.server.code("cat@mail.com", 1)
        screen.type(R.id.et_password, "secret1")
        screen.type(R.id.et_referral_code, "FRIEND7")
        // The wrong code is whichever of two fixed six-digit strings differs from the real one, so
        // the rejection is certain.
        screen.type(R.id.et_code, if (code == "123456") "654321" else "123456")
        assertEquals("wrong verification code", toastOf { screen.click(R.id.btn_submit) })
        screen.type(R.id.et_code, code)
        screen.click(R.id.btn_submit)
        assertEquals("cat@mail.com", game.loggedIn(screen).userName)
        // The referral code typed into the form must be saved to prefs once registration succeeds.
        assertEquals("FRIEND7", PrefsUtils.getReferralCode(SdkManager.getInstance().context))
    }

    @Test
    fun resetPassword() {
        val game = Game()
        server.server.account("dan@mail.com", "secret1")
        // registerOnly makes the router show AccountLoginFragment, the page that carries the
        // forgot-password link used below.
        SdkSettings.getInstance().registerOnly = true
        val screen = game.login()
        assertTrue(screen.shown() is AccountLoginFragment)
        screen.click(R.id.tv_forgot)
        screen.type(R.id.et_email, "dan@mail.com")
        screen.click(R.id.tv_submit)
        waitFor { screen.shown() is ResetPasswordFragment }
        // The reset request issues its code under type 4, so that is the type read back here.
        val code = server.server.code("dan@mail.com", 4)
        screen.type(R.id.et_code, if (code == "123456") "654321" else "123456")
        screen.type(R.id.et_password, "newpass1")
        assertEquals("wrong verification code", toastOf { screen.click(R.id.tv_submit) })
        screen.type(R.id.et_code, code)
        // A correct code shows the success toast, and the page returns to AccountLoginFragment,
        // where only the new password is tried.
        assertEquals(screen.getString(R.string.hw_reset_password_success), toastOf { screen.click(R.id.tv_submit) })
        waitFor { screen.shown() is AccountLoginFragment }
        screen.type(R.id.et_email, "dan@mail.com")
        screen.type(R.id.et_password, "newpass1")
        screen.click(R.id.btn_login)
        assertEquals("dan@mail.com", game.loggedIn(screen).userName)
    }
}
