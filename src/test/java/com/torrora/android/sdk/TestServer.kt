package com.torrora.android.sdk

import android.os.Looper
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.stub.AccountServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The account-server stand-in for one test: started on a free port with SdkSettings.baseUrl
 * pointing at it, stopped afterwards. Use as `@get:Rule val server = TestServer()`.
 */
class TestServer : ExternalResource() {
    val server = AccountServer()

    override fun before() {
        server.start(0)
        SdkSettings.getInstance().baseUrl = server.url()
    }

    override fun after() {
        server.stop()
    }
}

/**
 * Runs the main looper until the condition holds: HttpClient answers from a background thread
 * through the main looper.
 */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
