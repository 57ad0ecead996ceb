package com.torrora.android.sdk.network

/**
 * A refused or failed request: the server's error id and message, or -1 when it was not reached.
 */
class HttpError(val errorId: Int, val errorMessage: String) : Exception(errorMessage)
