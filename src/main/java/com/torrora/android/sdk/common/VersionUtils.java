/*
 * Reads the version name from the package manager, giving an empty string when the package cannot
 * be found, and writes error reports to the log under one tag.
 */
package com.torrora.android.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public final class VersionUtils {

    /**
     * The host app's version name.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void reportError(String what, String message) {
        Log.w("QGError", what + ": " + message);
    }
}
