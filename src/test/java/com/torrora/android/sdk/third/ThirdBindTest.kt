package com.torrora.android.sdk.third

import android.app.Activity
import com.torrora.android.sdk.TestServer
import com.torrora.android.sdk.activity.ThirdBindHelpActivity
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.login.Game
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.login.LoginRouter
import com.torrora.android.sdk.login.call
import com.torrora.android.sdk.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Third-party bind and unbind from startThirdBindHelp, answered with request code 507. */
@RunWith(RobolectricTestRunner::class)
class ThirdBindTest {
    @get:Rule
    val server = TestServer()

    /** Runs the bind screen that startThirdBindHelp asked for; returns its result code. */
    private fun bindHelp(host: Activity, unbind: Boolean, openType: String, signIn: (Activity) -> Unit = {}): Int {
        LoginRouter.startThirdBindHelp(host, unbind, openType)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(507, started.requestCode)
        val help = Robolectric.buildActivity(ThirdBindHelpActivity::class.java, started.intent).setup().get()
        signIn(help)
        waitFor { help.isFinishing }
        return shadowOf(help).resultCode
    }

    @Test
    fun bindThenUnbindUpdatesTheBindInfo() {
        val host = Game().activity
        call { LoginApi.quickLogin(it) }
        assertEquals(Activity.RESULT_OK, bindHelp(host, false, "8") { answerSignIn(it, "g-7", "Gina") })
        val google = SessionDataManager.userData!!.bindInfo!!.bindGoogle!!
        assertEquals("g-7" to "Gina", google.buid to google.otherAccountName)
        // Naver answers through the activity's result registry, not a fixed request code.
        assertEquals(Activity.RESULT_OK, bindHelp(host, false, "20") { answerSignIn(it, "nv-1") })
        assertEquals(Activity.RESULT_CANCELED, bindHelp(host, false, "6") { answerSignIn(it, null) })

        assertEquals(Activity.RESULT_OK, bindHelp(host, true, "8"))
        assertNull(SessionDataManager.userData!!.bindInfo!!.bindGoogle)
        assertEquals("nv-1", SessionDataManager.userData!!.bindInfo!!.bindNaver!!.buid)
        // Not bound any more: the server refuses, the result is the error code.
        assertEquals(-100, bindHelp(host, true, "8"))
    }
}
