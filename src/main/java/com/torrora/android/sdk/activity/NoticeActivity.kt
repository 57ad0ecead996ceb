/*
 * Shows the session's notices as a row of radio-button tabs above a WebView that renders the
 * selected notice's HTML. Each tab's id and tag are set to its notice index, and checking a tab
 * loads that notice. The first tab starts checked and notice 0 is shown on create. onDestroy
 * blanks and releases the WebView.
 */
package com.torrora.android.sdk.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.config.SessionDataManager
import kotlinx.android.synthetic.main.qg_activity_notice.*

class NoticeActivity : BaseActivity() {



    private val logTag = "QGNoticeAct"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_notice)
        // Tapping this view closes the screen.
        flBlack.setOnClickListener { finish() }
        configureWebView()

        // One tab per notice
        val lastIndex: Int = SessionDataManager.getNotices().size - 1
        // The loop adds tabs 0 through lastIndex inclusive. With no notices it is -1 and no tab is
        // added. Example: 3 notices give lastIndex 2 and tabs 0, 1, 2.
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                val next: Int = i + 1
                addNoticeTab(
                    ll_type,
                    i,
                    SessionDataManager.getNotices()[i].title
                )
                // The loop stops right after adding the tab for lastIndex.
                if (next > lastIndex) {
                    break
                }
                i = next
            }
        }
        // This call is needed because the first tab is checked before its listener exists, so no
        // change event fires. With no notices it does nothing.
        showNotice(0)
    }



    override fun onDestroy() {
        super.onDestroy()
        // An empty page is loaded and the history cleared before destroy, because the WebView
        // cannot be used after destroy.
        noticeWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        noticeWebview.clearHistory()
        noticeWebview.destroy()
    }

    private fun addNoticeTab(radioGroup: LinearLayout, i: Int, title: String) {
        val radioButton = View.inflate(this, R.layout.qg_view_notice_title, null) as RadioButton
        // isChecked is set before the listener is attached, so checking the first tab here does
        // not call showNotice.
        if (i == 0) {
            radioButton.isChecked = true
        }
        radioButton.text = title.trim()
        radioButton.id = i
        // The tag holds the notice index that the listener reads back as an Int.
        radioButton.tag = i
        radioButton.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                showNotice(compoundButton.tag as Int)
            }
        }
        // RadioGroup.LayoutParams extend LinearLayout's params, so the plain LinearLayout
        // container accepts them.
        val layoutParams = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            RadioGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 0, 0, 0)
        radioGroup.addView(radioButton, layoutParams)
    }

    private fun configureWebView() {
        noticeWebview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        noticeWebview.settings.javaScriptEnabled = true
    }

    private fun showNotice(i: Int) {
        // An index outside the notice list is ignored, so showNotice(0) on an empty list loads
        // nothing.
        if (i < SessionDataManager.getNotices().size) {
            val content = SessionDataManager.getNotices()[i]
                .content
            noticeWebview.loadDataWithBaseURL("", content, "text/html", "utf-8", null)
        }
    }
}
