// Stand-in for AppLovin's AppLovinPrivacySettings: keeps the privacy flags in the app's shared
// preferences so they can be read back; a flag never set reads as null.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppLovinPrivacySettings {
    private static final String PREFS = "applovin_privacy";

    private AppLovinPrivacySettings() {
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        prefs(context).edit().putBoolean("do_not_sell", doNotSell).apply();
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        prefs(context).edit().putBoolean("has_user_consent", hasUserConsent).apply();
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        prefs(context).edit().putBoolean("age_restricted_user", isAgeRestrictedUser).apply();
    }

    public static Boolean isDoNotSell(Context context) {
        return read(context, "do_not_sell");
    }

    public static Boolean hasUserConsent(Context context) {
        return read(context, "has_user_consent");
    }

    public static Boolean isAgeRestrictedUser(Context context) {
        return read(context, "age_restricted_user");
    }

    private static Boolean read(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
