/*
 * Sends a debug message to Android's log under the given tag.
 */
package com.torrora.android.sdk.utils.log;

import android.util.Log;

public final class QGLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
