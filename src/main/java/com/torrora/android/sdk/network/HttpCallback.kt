package com.torrora.android.sdk.network

/**
 * Receives one request's outcome on the main thread.
 */
interface HttpCallback<T> {
    fun onSuccess(result: T)
    fun onFailed(error: HttpError)
}
