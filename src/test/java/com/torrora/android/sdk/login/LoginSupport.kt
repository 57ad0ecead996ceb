package com.torrora.android.sdk.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.stub.AccountServer
import com.torrora.android.sdk.waitFor
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The game: a plain activity with the SDK initialised; its logins are recorded. */
class Game {
    val logins = mutableListOf<Pair<QGUserHolder, QGUserData?>>()
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    init {
        SdkSettings.getInstance().apply {
            registerOnly = false; quickLoginEnabled = false; autoLogin = true
            servicesAndPrivacyPolicy = true; loginServicesAndPrivacyPolicy = true
        }
        SessionDataManager.clearSession()
        var done = false
        QuickGameManager.getInstance().init(activity, object : QuickGameManager.SDKCallback {
            override fun onInitFinished(success: Boolean, error: String?) { done = true }
            override fun onLoginFinished(userData: QGUserData?, holder: QGUserHolder) { logins += holder to userData }
            override fun onLogout() {}
            override fun onGooglePlaySub(productId: String?, obfuscatedProfileId: String?, isAutoRenewing: Boolean, acknowledged: Boolean) {}
        })
        waitFor { done }
        LoginRecordStore.getInstance().clear()
    }

    /** The login ends: the success dialog closes, the game hears state 1 with the user. */
    fun loggedIn(screen: HWLoginActivity): QGUserData {
        waitFor { screen.supportFragmentManager.findFragmentByTag("login_success") != null }
        later()
        org.junit.Assert.assertTrue(screen.isFinishing)
        org.junit.Assert.assertEquals(1, logins.last().first.stateCode)
        return logins.last().second!!
    }

    /** QuickGameManager.login with the agreement already confirmed: the login activity. */
    fun login(): HWLoginActivity {
        com.torrora.android.sdk.common.PrefsUtils.confirmAgreement(activity)
        QuickGameManager.getInstance().login(activity)
        return activity.next()
    }
}

/** The activity this one started last, created. */
inline fun <reified T : Activity> Activity.next(): T =
    Robolectric.buildActivity(T::class.java, shadowOf(this).nextStartedActivity).setup().get()

/** An email account on the server (registered with its code); nothing saved on the device. */
fun AccountServer.account(email: String, password: String) {
    call { LoginApi.sendVerifyCode(email, 1, it) }
    call { LoginApi.register(email, password, code(email, 1), it) }
    SessionDataManager.clearSession()
    LoginRecordStore.getInstance().clear()
}

fun call(request: (HttpCallback<JSONObject>) -> Unit): JSONObject {
    var answer: Any? = null
    request(object : HttpCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) { answer = result }
        override fun onFailed(error: HttpError) { answer = error }
    })
    waitFor { answer != null }
    return answer as? JSONObject ?: throw answer as HttpError
}

/** Lets the clock run (the success dialog closes after a second; repeated taps are let through). */
fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The text of the toast the action shows (waiting for the server's answer). */
fun toastOf(action: () -> Unit): String {
    val count = ShadowToast.shownToastCount()
    action()
    waitFor { ShadowToast.shownToastCount() > count }
    return ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()
}
