package com.torrora.android.sdk.third

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.torrora.android.sdk.stub.SignInActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Answers the sign-in screen the host started last: types the id and name and taps Sign in, or
 * goes back when id is null.
 */
@Suppress("DEPRECATION")
fun answerSignIn(host: Activity, id: String?, name: String = "") {
    val started = shadowOf(host).nextStartedActivityForResult
    val signIn = Robolectric.buildActivity(SignInActivity::class.java, started.intent).setup().get()
    if (id == null) {
        signIn.onBackPressed()
    } else {
        signIn.findViewById<EditText>(SignInActivity.ID_INPUT)!!.setText(id)
        signIn.findViewById<EditText>(SignInActivity.NAME_INPUT)!!.setText(name)
        signIn.findViewById<View>(SignInActivity.SIGN_IN_BUTTON)!!.performClick()
    }
    shadowOf(host).receiveResult(started.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
}
