/*
 * Shows either an HTML string or a page loaded from an address, under a title bar with an exit
 * button. The two companion starters each put only one of the two extras, and onCreate picks which
 * to show.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity

/**
 * A web page (an address) or an HTML text, with its title and a back button.
 */
class HWWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_webview)
        // A missing title extra gives null, which a TextView shows as empty text.
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<View>(R.id.ib_exit).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        // Links open inside this screen instead of a browser
        webView.webViewClient = WebViewClient()
        // HTML content takes precedence, so an intent carrying both extras never loads the
        // address.
        val content = intent.getStringExtra(EXTRA_CONTENT)
        if (content != null) {
            // With a null base URL, relative links in the HTML have nothing to resolve against;
            // the text is decoded as UTF-8.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        } else {
            // A missing address falls back to "", which loads nothing useful but does not throw.
            webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        }
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"
        private const val EXTRA_CONTENT = "content"

        /** Opens the address. */
        @JvmStatic
        fun start(activity: Activity, title: String?, url: String?) {
            // Only the address is put, so onCreate takes the loadUrl branch.
            activity.startActivity(Intent(activity, HWWebViewActivity::class.java)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url))
        }

        /** Shows the HTML text. */
        @JvmStatic
        fun openContent(activity: Activity, title: String?, html: String?) {
            // Only the HTML is put, so onCreate takes the loadDataWithBaseURL branch.
            activity.startActivity(Intent(activity, HWWebViewActivity::class.java)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CONTENT, html))
        }
    }
}
