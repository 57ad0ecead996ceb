/*
 * Sends every request as a form POST on a cached thread pool and hands the outcome to the callback
 * on the main looper. request copies the params and adds the session token. post encodes the
 * fields, reads the JSON answer and returns either its data object or an HttpError. Any thrown
 * exception becomes an HttpError with id -1.
 */
package com.torrora.android.sdk.network

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * Posts form fields to the account server (SdkSettings.baseUrl + path) off the main thread and
 * answers on it: the answer's "data" object, or an HttpError.
 */
object HttpClient {
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun request(path: String, params: Map<String, Any?>, callback: HttpCallback<JSONObject>) {
        // Copied so that adding the token leaves the caller's map untouched. putIfAbsent keeps an
        // authToken the caller already passed.
        val fields = HashMap(params)
        // The session's token goes with every request while there is one.
        SessionDataManager.authToken?.let { fields.putIfAbsent("authToken", it) }
        val url = SdkSettings.getInstance().baseUrl + path
        executor.execute {
            // post returns its HttpError rather than throwing it. Only connection, I/O or JSON
            // failures reach the catch, including a non-2xx status, where getInputStream throws.
            val result: Any = try {
                post(url, fields)
            } catch (e: Exception) {
                Log.w("QGHttpClient", "request $path failed: ${e.message}")
                HttpError(-1, e.message ?: e.javaClass.simpleName)
            }
            mainHandler.post {
                if (result is JSONObject) callback.onSuccess(result) else callback.onFailed(result as HttpError)
            }
        }
    }

    private fun post(url: String, fields: Map<String, Any?>): Any {
        // Null values are left out. For example, {"name": "a b", "code": null} becomes name=a+b.
        val body = fields.filterValues { it != null }.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 10000
            connection.readTimeout = 15000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            val answer = JSONObject(text)
            if (answer.optBoolean("result")) {
                // A successful answer without a data object still counts as success, with an empty
                // object.
                return answer.optJSONObject("data") ?: JSONObject()
            }
            val error = answer.optJSONObject("error") ?: JSONObject()
            return HttpError(error.optInt("id", -1), error.optString("message"))
        } finally {
            connection.disconnect()
        }
    }
}
