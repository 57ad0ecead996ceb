/*
 * Runs the user center and the screens it leads to from end to end. start clears the session,
 * turns the float menu off, calls init on QuickGameManager and waits for its answer. login logs in
 * a guest or registers an email account, notifies the SDK and waits until the user center data has
 * loaded. The helpers build each next started activity with Robolectric, click and then idle the
 * main looper, and read the next toast. Each test then drives the UI and checks both the views and
 * the server's state, such as the codes it issued or an account's deletion status.
 */
package com.torrora.android.sdk.center

import android.app.Activity
import android.os.Looper
import android.os.Process
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.torrora.android.sdk.fragment.BindEmailFragment
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.TestServer
import com.torrora.android.sdk.account.trash.TrashAccountConfirmFragment
import com.torrora.android.sdk.activity.CheckActivity
import com.torrora.android.sdk.activity.HWWebViewActivity
import com.torrora.android.sdk.activity.NoticeActivity
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.config.CallbackRegistry
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.stub.SignInActivity
import com.torrora.android.sdk.user.activity.TrashAccountActivity
import com.torrora.android.sdk.user.activity.UserCenterActivity
import com.torrora.android.sdk.waitFor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/** The user center and what it leads to, after a login on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    @get:Rule
    val server = TestServer()
    private lateinit var game: Activity
    /**
     * Set by onLogout, so that logoutAfterConfirmation can see that the game was told.
     */
    private var loggedOut = false

    private fun start() {
        // Each test begins logged out with no user center data, whatever an earlier test left in
        // the shared session.
        SessionDataManager.clearSession()
        SessionDataManager.setUserCenterLoaded(false)
        // The float menu stays off unless a test turns it on, and tearDown turns it off again.
        SdkSettings.getInstance().floatMenuEnabled = false
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        var done = false
        QuickGameManager.getInstance().init(game, object : QuickGameManager.SDKCallback {
            override fun onInitFinished(success: Boolean, error: String?) { done = true }
            override fun onLoginFinished(userData: QGUserData?, holder: QGUserHolder?) {}
            override fun onLogout() { loggedOut = true }
            override fun onGooglePlaySub(productId: String?, obfuscatedProfileId: String?, isAutoRenewing: Boolean, acknowledged: Boolean) {}
        })
        waitFor { done }
    }

    @After
    fun tearDown() {
        SdkSettings.getInstance().floatMenuEnabled = false
    }

    /**
     * Returns the JSONObject on success or the HttpError on failure, and callers tell the two
     * apart with is.
     */
    private fun call(request: (HttpCallback<JSONObject>) -> Unit): Any {
        var answer: Any? = null
        request(object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) { answer = result }
            override fun onFailed(error: HttpError) { answer = error }
        })
        waitFor { answer != null }
        return answer!!
    }

    /** A guest (or an account registered with the email) logs in and the login screen's notifyLogin follows. */
    private fun login(email: String? = null) {
        // A guest uses quickLogin; an email account first gets a code of type 1 and then registers
        // with the code the server issued for it.
        if (email == null) call { LoginApi.quickLogin(it) } else {
            call { LoginApi.sendVerifyCode(email, 1, it) }
            call { LoginApi.register(email, "secret1", server.server.code(email, 1), it) }
        }
        // This plays the login screen's part, and the wait that follows covers the user center
        // load that comes after it.
        SdkManager.getInstance().notifyLogin(QGUserHolder().apply { stateCode = 1 })
        waitFor { SessionDataManager.getUserCenterLoaded() }
    }

    /**
     * Fails unless the next started intent targets T, then builds and sets up that activity from
     * the intent.
     */
    private inline fun <reified T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun userCenter(): UserCenterActivity {
        QuickGameManager.getInstance().enterUserCenter(game)
        return next(game)
    }

    private fun click(view: View) {
        assertTrue(view.performClick())
        // Idling runs whatever the click posted to the main looper before the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))
    private fun click(root: View, id: Int) = click(root.findViewById<View>(id))

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The text of the next toast the action leads to. */
    private fun toastAfter(action: () -> Unit): String {
        // The toasts are counted first, so an older toast cannot satisfy the wait.
        val count = ShadowToast.shownToastCount()
        action()
        waitFor { ShadowToast.shownToastCount() > count }
        return ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun userCenterShowsAccountAndBindings() {
        start()
        QuickGameManager.getInstance().enterUserCenter(game) // before login: nothing opens
        assertNull(shadowOf(game).nextStartedActivity)
        login()
        val uc = userCenter()
        val user = SessionDataManager.userData!!
        // The guest form of the name, as showAccount builds it.
        assertEquals("${user.username} (guest)", text(uc, R.id.qg_uc_name))
        assertEquals("ID: ${user.displayUid}", text(uc, R.id.qg_uc_uid))
        assertEquals("Email: not bound", text(uc, R.id.qg_uc_email))
        val third = uc.findViewById<LinearLayout>(R.id.qg_uc_third)
        // The expected rows are Facebook and Google, in the order in which showAccount lists the
        // providers.
        assertEquals(listOf("Bind Facebook", "Bind Google"), (0 until third.childCount).map { (third.getChildAt(it) as Button).text.toString() })
    }

    @Test
    fun bindEmailRefusesShortCodeThenBinds() {
        start()
        login()
        val uc = userCenter()
        click(uc, R.id.qg_uc_bind_email)
        val send = uc.supportFragmentManager.findFragmentById(R.id.qg_uc_content)!!.requireView()
        send.findViewById<EditText>(R.id.et_email).setText("bind@example.com")
        click(send, R.id.tv_submit)
        // The code screen takes over only after sendVerifyCode answers, so the test waits for it.
        waitFor { uc.supportFragmentManager.findFragmentById(R.id.qg_uc_content) is BindEmailFragment }
        val bind = uc.supportFragmentManager.findFragmentById(R.id.qg_uc_content)!!.requireView()
        bind.findViewById<EditText>(R.id.et_password).setText("secret1")
        bind.findViewById<EditText>(R.id.et_code).setText("12345")
        // The code 12345 is refused, and the invalid-code text is shown as a toast.
        assertEquals(uc.getString(R.string.hw_error_code_invalid), toastAfter { click(bind, R.id.tv_submit) })
        // Type 2 asks for the code the server issued for binding this address; type 1 was used for
        // registering.
        bind.findViewById<EditText>(R.id.et_code).setText(server.server.code("bind@example.com", 2))
        click(bind, R.id.tv_submit)
        // The email row changes only after bindEmail answers and refresh reloads, so the test
        // waits for it.
        waitFor { text(uc, R.id.qg_uc_email) == "Email: bind@example.com" }
        assertTrue(SessionDataManager.buildUserBindInfo().isBindEmail)
    }

    @Test
    fun changePasswordShowsServerMessage() {
        start()
        login("pwd@example.com")
        val uc = userCenter()
        uc.findViewById<EditText>(R.id.qg_uc_old_password).setText("secret9")
        uc.findViewById<EditText>(R.id.qg_uc_new_password).setText("secret2")
        // A wrong old password shows the server's message unchanged.
        assertEquals("wrong password", toastAfter { click(uc, R.id.qg_uc_change_password) })
        uc.findViewById<EditText>(R.id.qg_uc_old_password).setText("secret1")
        assertEquals("Password changed", toastAfter { click(uc, R.id.qg_uc_change_password) })
        // Logging in with the new password shows that the server changed it.
        assertTrue(call { LoginApi.loginWithPassword("pwd@example.com", "secret2", it) } is JSONObject)
    }

    @Test
    fun deletionNeedsTheExactConfirmation() {
        start()
        login()
        val uid = SessionDataManager.userData!!.uid
        val uc = userCenter()
        click(uc, R.id.qg_uc_trash_all)
        val intent = shadowOf(uc).nextStartedActivity
        assertEquals(TrashAccountActivity::class.java.name, intent.component!!.className)
        // A rotation starts again at the guide, shown once
        val trash = Robolectric.buildActivity(TrashAccountActivity::class.java, intent).setup().recreate().get()
        assertEquals(1, trash.supportFragmentManager.fragments.size)
        click(trash, R.id.hw_btn_destroy_account_yes)
        val confirm = trash.supportFragmentManager.fragments.first { it is TrashAccountConfirmFragment }.requireView()
        val yes = confirm.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
        // A misspelled phrase keeps the button disabled; only the exact string resource enables
        // it.
        confirm.findViewById<EditText>(R.id.et_input).setText("delete my acount")
        assertFalse(yes.isEnabled)
        confirm.findViewById<EditText>(R.id.et_input).setText(trash.getString(R.string.hw_account_trash_content_confirm_input))
        assertTrue(yes.isEnabled)
        assertEquals(trash.getString(R.string.hw_account_trash_success_content_2), toastAfter { click(confirm, R.id.hw_btn_destroy_account_yes) })
        // The server's status for this uid must read 2 afterwards.
        assertEquals(2, server.server.trashStatus(uid))
        assertTrue(trash.isFinishing)
        // After the deletion, the trash screen finishes and opens the user center.
        assertEquals(UserCenterActivity::class.java.name, shadowOf(trash).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutAfterConfirmation() {
        start()
        login()
        // A third-party account is signed in, so the test can check that logout signs it out too.
        SignInActivity.signIn("q1", "Qoo player")
        val uc = userCenter()
        click(uc, R.id.qg_uc_logout)
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_right_btn))
        assertFalse(loggedOut || uc.isFinishing) // cancel keeps the session
        click(uc, R.id.qg_uc_logout)
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_left_btn))
        assertTrue(loggedOut && uc.isFinishing)
        // Logout must clear the user, the last login record, the third-party account and the
        // token.
        assertNull(SessionDataManager.userData)
        assertNull(LoginRecordStore.getInstance().lastRecord())
        assertNull(SignInActivity.account())
        assertNull(SessionDataManager.authToken)
        QuickGameManager.getInstance().enterUserCenter(game) // after logout: nothing opens
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun floatMenuItems() {
        start()
        // Turned on after start, so the float button appears with the login.
        SdkSettings.getInstance().floatMenuEnabled = true
        var serviceClicks = 0
        CallbackRegistry.setCustomerServiceCallback { serviceClicks++ }
        login()
        click(game, R.id.qg_float_button)
        // Items 1 to 3 open the user center, a web view and the customer service callback, in that
        // order.
        click(game, R.id.qg_float_item_1)
        assertEquals(UserCenterActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        click(game, R.id.qg_float_item_2)
        assertEquals(HWWebViewActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        click(game, R.id.qg_float_item_3)
        assertEquals(1, serviceClicks)
        click(game, R.id.qg_float_item_4) // a guest is asked to bind first
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(game.getString(R.string.hw_accountCenter_warm), dialog.findViewById<TextView>(R.id.dialog_txt_title).text)
        // Accepting the prompt leads to the user center.
        click(dialog.findViewById<View>(R.id.dialog_left_btn))
        assertEquals(UserCenterActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun noticesOneTabEach() {
        // Tab titles are trimmed, so " News " shows as News.
        server.server.initData().put("notices", JSONArray()
            .put(JSONObject().put("title", " News ").put("content", "<p>one</p>"))
            .put(JSONObject().put("title", "Maintenance").put("content", "<p>two</p>")))
        start()
        login()
        val notice = next<NoticeActivity>(game)
        val tabs = notice.findViewById<LinearLayout>(R.id.ll_type)
        assertEquals(listOf("News", "Maintenance"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as RadioButton).text.toString() })
        val web = shadowOf(notice.findViewById<WebView>(R.id.noticeWebview))
        assertEquals("<p>one</p>", web.lastLoadDataWithBaseURL.data)
        // Clicking the second tab loads its content into the same web view.
        tabs.getChildAt(1).performClick()
        assertEquals("<p>two</p>", web.lastLoadDataWithBaseURL.data)
        // A tap on flBlack closes the notice screen.
        click(notice, R.id.flBlack)
        assertTrue(notice.isFinishing)
    }

    @Test
    fun forcedUpdateSwallowsBack() {
        // With needUpdate and isForceUpdate set to 1 and versionName 2.0, init is expected to open
        // CheckActivity.
        server.server.initData().getJSONObject("version").put("versionName", "2.0").put("needUpdate", 1).put("isForceUpdate", 1)
        start()
        val check = next<CheckActivity>(game)
        assertEquals("New version: 2.0", text(check, R.id.qg_txt_new_version))
        // Back does nothing while an update is forced.
        check.onBackPressed()
        assertFalse(check.isFinishing)
        click(check, R.id.qg_btn_update_now)
        val market = shadowOf(check).nextStartedActivity
        // Update now opens the store page for this package, aimed at the Play Store app.
        assertEquals("market://details?id=${check.packageName}", market.dataString)
        assertEquals("com.android.vending", market.`package`)
        click(check, R.id.qg_btn_update_later)
        // Update later kills the process instead of letting the game go on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
