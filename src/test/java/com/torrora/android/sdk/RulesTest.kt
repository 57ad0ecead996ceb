/*
 * Checks rules the login flows rely on: how login data becomes the game's user, how a refused
 * request reports the server's error, how the agreement text is linked, and when guest and
 * Facebook share a row on the login screen. Each test starts SdkManager on a plain activity, and
 * the TestServer rule answers the network calls. The login helper wraps user data in a login
 * payload with a fixed token, so the token that stays after logout can be checked.
 */
package com.torrora.android.sdk

import android.app.Activity
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.qg.gson.Gson
import com.torrora.android.sdk.agreement.AgreementSpan
import com.torrora.android.sdk.common.ViewUtils
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the flows rest on: the session's user, the server's flags and errors, the login screen's layout rules. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @get:Rule
    val server = TestServer()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Every login here passes 1 with the payload, and the Boolean that parseLoginData returns is
     * what the tests assert.
     */
    private fun login(data: String) = SessionDataManager.parseLoginData("""{"authToken":"t","userData":$data}""", 1)

    @Test
    fun theGamesUserFollowsTheSessionsUser() {
        SdkManager.getInstance().init(activity)
        var newUser: String? = null
        // The listener records the uid that is reported as a new user.
        SdkManager.getInstance().loginListener = SdkManager.NewUserListener { uid, _ -> newUser = uid }
        // 0/1 flags in any form; an open type "0" or none falls back to guest "1" or email "13"
        assertTrue(login("""{"uid":"7","isGuest":"1","isNewUser":1,"openType":"0"}"""))
        assertEquals("7", newUser)
        assertEquals("1", SessionDataManager.buildQGUserData()!!.openType)
        assertTrue(login("""{"uid":"8","isGuest":0,"isNewUser":"true"}"""))
        assertEquals("13", SessionDataManager.buildQGUserData()!!.openType)
        assertFalse(SessionDataManager.buildQGUserData()!!.isGuest)
        // Logged out: no user for the game, though the token stays
        SessionDataManager.clearSession()
        assertNull(SessionDataManager.buildQGUserData())
        assertFalse(SessionDataManager.hasValidUser())
        assertEquals("t", SessionDataManager.authToken)
    }

    @Test
    fun refusalsCarryTheServersIdAndMessage() {
        SdkManager.getInstance().init(activity)
        var error: HttpError? = null
        LoginApi.loginWithPassword("nobody@mail.com", "secret1", object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {}
            override fun onFailed(e: HttpError) { error = e }
        })
        waitFor { error != null }
        // The error id 1004 and its message are the server's own, carried unchanged on the
        // HttpError.
        assertEquals(1004, error!!.errorId)
        assertEquals("account does not exist", error!!.message)
    }

    @Test
    fun agreementTitlesAreTheLinks() {
        val text = TextView(activity)
        ViewUtils.setAgreementText(activity, text)
        val shown = text.text as Spanned
        // Only text covered by an AgreementSpan counts, so this lists the linked titles in order.
        val titles = shown.getSpans(0, shown.length, AgreementSpan::class.java)
            .map { shown.subSequence(shown.getSpanStart(it), shown.getSpanEnd(it)).toString() }
        assertEquals(listOf("Terms of Service", "Privacy Policy"), titles)
    }

    /** The guest / Facebook row of the login screen for the init data's login types. */
    private fun loginScreen(vararg types: String): Activity {
        SdkManager.getInstance().init(activity)
        // The types become a JSON array of strings: for example, "1", "6", "13" gives
        // {"loginTypes":["1", "6", "13"]}.
        val initData = Gson().fromJson("""{"loginTypes":${types.map { "\"$it\"" }}}""", InitData::class.java)
        // applyLoginTypes turns the list into the show flags before the data is stored.
        initData.applyLoginTypes()
        SessionDataManager.setInitData(initData)
        // start only requests the launch, so the next started intent is taken and built by
        // Robolectric to make the screen actually run.
        HWLoginActivity.start(activity, false)
        return Robolectric.buildActivity(HWLoginActivity::class.java,
            org.robolectric.Shadows.shadowOf(activity).nextStartedActivity).setup().get()
    }

    private fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun guestAndFacebookShareARowOnlyWhileFewTypesAreOffered() {
        // With three types, guest and Facebook share the row with the separator, and their
        // separate buttons are hidden.
        loginScreen("1", "6", "13").run {
            assertTrue(shows(R.id.ll_guest_and_fb) && shows(R.id.interval_tv))
            assertFalse(shows(R.id.ib_guest) || shows(R.id.ib_facebook))
        }
        // Facebook alone in the row gives the large Facebook entry instead
        loginScreen("6", "13").run {
            assertFalse(shows(R.id.ll_guest_and_fb))
            assertTrue(shows(R.id.ll_fb_login))
        }
        // With five types, the shared row gives way to separate guest and Facebook buttons.
        loginScreen("1", "6", "8", "10", "13").run {
            assertFalse(shows(R.id.ll_guest_and_fb))
            assertTrue(shows(R.id.ib_guest) && shows(R.id.ib_facebook))
        }
    }
}
