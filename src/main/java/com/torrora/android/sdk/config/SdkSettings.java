package com.torrora.android.sdk.config;

/**
 * Settings the game sets before init. baseUrl is where the account server answers.
 */
public final class SdkSettings {
    public static final SdkSettings settings = new SdkSettings();

    public String baseUrl = "";
    public boolean showLogo = true;
    public boolean showLoginLogo = true;
    public boolean immersiveMode = false;
    public boolean floatMenuEnabled = false;
    public boolean disableLandscapeCompact = false;
    public boolean alwaysShowCode = false;
    public boolean quickLoginEnabled = false;
    public boolean registerOnly = false;
    /** The agreement screen before the first login. */
    public boolean servicesAndPrivacyPolicy = true;
    /** The agreement box on the login screen. */
    public boolean loginServicesAndPrivacyPolicy = true;
    public boolean facebookLargeBtn = false;
    /** Facebook and Google screens report to the game instead of opening the login screen. */
    public boolean noLoginView = false;
    public boolean autoLogin = true;

    private SdkSettings() {
    }

    public static SdkSettings getInstance() {
        return settings;
    }

    public boolean showServicesAndPrivacyPolicy() {
        return servicesAndPrivacyPolicy;
    }

    public boolean showLoginServicesAndPrivacyPolicy() {
        return loginServicesAndPrivacyPolicy;
    }

    public boolean showFacebookLargeBtn() {
        return facebookLargeBtn;
    }

    public boolean isNoLoginView() {
        return noLoginView;
    }

    public boolean noAutoLogin() {
        return !autoLogin;
    }
}
