package com.torrora.android.sdk.common;

import android.content.Context;
import android.util.Log;

public final class VersionUtils {

    /**
     * The host app's version name, or "" when the package manager does not know it.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static void reportError(String what, String message) {
        Log.w("QGError", what + ": " + message);
    }
}
