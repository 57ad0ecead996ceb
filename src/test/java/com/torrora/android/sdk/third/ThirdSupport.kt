package com.torrora.android.sdk.third

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.config.CallbackRegistry
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.stub.SignInActivity
import com.torrora.android.sdk.waitFor
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs a server call to its answer. */
fun call(request: (HttpCallback<JSONObject>) -> Unit): JSONObject {
    var answer: Any? = null
    request(object : HttpCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) { answer = result }
        override fun onFailed(error: HttpError) { answer = error }
    })
    waitFor { answer != null }
    return answer as? JSONObject ?: throw answer as HttpError
}

/** The SDK started on a plain activity with the init data loaded; the game's logins are recorded. */
fun startSdk(logins: MutableList<Pair<Int, String?>>): Activity {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    SdkManager.getInstance().init(activity)
    call { LoginApi.requestInitData(it) }
    CallbackRegistry.setSdkCallback(object : QuickGameManager.SDKCallback {
        override fun onInitFinished(success: Boolean, error: String) {}
        override fun onLoginFinished(userData: QGUserData?, holder: QGUserHolder?) {
            logins += holder!!.stateCode to userData?.uid
        }
        override fun onLogout() {}
        override fun onGooglePlaySub(token: String?, purchaseData: String?, success: Boolean, needRetry: Boolean) {}
    })
    return activity
}

/**
 * Answers the sign-in screen the host started last: types the id and name and taps Sign in, or
 * goes back when id is null. Returns the request code.
 */
fun answerSignIn(host: Activity, id: String?, name: String = ""): Int {
    val started = shadowOf(host).nextStartedActivityForResult
    val signIn = Robolectric.buildActivity(SignInActivity::class.java, started.intent).setup().get()
    if (id == null) {
        signIn.onBackPressed()
    } else {
        signIn.findViewById<EditText>(SignInActivity.ID_INPUT).setText(id)
        signIn.findViewById<EditText>(SignInActivity.NAME_INPUT).setText(name)
        signIn.findViewById<View>(SignInActivity.SIGN_IN_BUTTON).performClick()
    }
    shadowOf(host).receiveResult(started.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
    return started.requestCode
}
