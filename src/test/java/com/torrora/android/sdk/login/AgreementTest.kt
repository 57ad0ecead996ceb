/*
 * Drives the agreement screen that QuickGameManager.login opens before a login. Each of the two
 * linked titles must open its page in the web view activity. Confirming must need both boxes
 * ticked, and declining must end the process. Each test builds a fresh Game, whose init resets
 * settings and session, then builds the started AgreementActivity through the next helper.
 */
package com.torrora.android.sdk.login

import android.os.Process
import android.text.Spanned
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.TestServer
import com.torrora.android.sdk.activity.AgreementActivity
import com.torrora.android.sdk.activity.HWWebViewActivity
import com.torrora.android.sdk.agreement.AgreementSpan
import com.torrora.android.sdk.common.PrefsUtils
import com.torrora.android.sdk.QuickGameManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess

/** The agreement before the first login. */
@RunWith(RobolectricTestRunner::class)
class AgreementTest {
    @get:Rule
    val server = TestServer()

    /**
     * Unlike Game.login, this does not confirm the agreement first, so the activity the game
     * started is expected to be the agreement screen.
     */
    private fun agreement(game: Game): AgreementActivity {
        QuickGameManager.getInstance().login(game.activity)
        return game.activity.next()
    }

    @Test
    fun titlesOpenTheLinksAndConfirmNeedsBothBoxes() {
        val game = Game()
        val screen = agreement(game)
        val text = screen.findViewById<TextView>(R.id.tv_agreement_content)!!
        val spans = (text.text as Spanned).getSpans(0, text.text.length, AgreementSpan::class.java)
        assertEquals(2, spans.size)
        // zip pairs the spans in text order with the expected pages, so the first title must lead
        // to /agreement/service and the second to /agreement/privacy. Each click starts a web
        // activity that next builds and reads.
        for ((span, page) in spans.zip(listOf("service", "privacy"))) {
            span.onClick(text)
            val web = screen.next<HWWebViewActivity>()
            assertEquals(server.server.url() + "/agreement/" + page,
                shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }

        // With only the first box ticked, confirm shows a dialog and stores nothing. The second
        // box then completes the pair, and the screen hands over to HWLoginActivity.
        screen.click(R.id.cb_agree_1)
        screen.click(R.id.btn_confirm)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertFalse(PrefsUtils.hasConfirmedAgreement(screen))

        screen.click(R.id.cb_agree_2)
        screen.click(R.id.btn_confirm)
        assertTrue(PrefsUtils.hasConfirmedAgreement(screen))
        assertEquals(HWLoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun declineEndsTheProcess() {
        val screen = agreement(Game())
        screen.click(R.id.btn_cancel)
        // wasKilled is checked for the current pid, so cancel must both finish the screen and kill
        // this process.
        assertTrue(screen.isFinishing && ShadowProcess.wasKilled(Process.myPid()))
    }
}
