/*
 * Checks that CheckThirdLoginBindActivity tells the registered CheckThirdLoginListener whether a
 * provider sign-in matches the signed-in player. A Game is created, and the player signs in
 * through LoginApi with type 6 and id fb-1. Each check then opens the activity with a type extra
 * and answers its sign-in with an id.
 */
package com.torrora.android.sdk.third

import android.content.Intent
import com.torrora.android.sdk.TestServer
import com.torrora.android.sdk.activity.CheckThirdLoginBindActivity
import com.torrora.android.sdk.config.CallbackRegistry
import com.torrora.android.sdk.listener.CheckThirdLoginListener
import com.torrora.android.sdk.login.Game
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.login.call
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The game asks whether a provider's sign-in is the player signed in now. */
@RunWith(RobolectricTestRunner::class)
class CheckThirdLoginBindTest {
    @get:Rule
    val server = TestServer()

    private val heard = mutableListOf<String>()

    /**
     * answerSignIn hands the id to the built screen. In the sequence below, an empty id is heard
     * as error and a null id as cancel.
     */
    private fun check(type: String, id: String?) {
        val intent = Intent().putExtra("type", type)
        answerSignIn(Robolectric.buildActivity(CheckThirdLoginBindActivity::class.java, intent).setup().get(), id, "Ann")
    }

    @Test
    fun listenerHearsSameAnotherErrorAndCancel() {
        Game()
        call { LoginApi.loginWithThirdParty("6", "fb-1", null, "t", "", it) }
        CallbackRegistry.setCheckThirdLoginListener(object : CheckThirdLoginListener {
            override fun onSameAccount() { heard += "same" }
            override fun onAnotherAccount() { heard += "another" }
            override fun onError(errorMsg: String) { heard += "error" }
            override fun onCancel() { heard += "cancel" }
        })
        // Each listener call appends one word, so the order of these checks fixes the order of
        // heard.
        check("6", "fb-1")
        check("6", "fb-2")
        check("8", "fb-1") // the player has no Google binding
        check("8", "")
        check("6", null)
        assertEquals(listOf("same", "another", "another", "error", "cancel"), heard)
    }
}
