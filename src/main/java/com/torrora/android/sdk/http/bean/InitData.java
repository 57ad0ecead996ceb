/*
 * Gson parses the init answer into this class, and applyLoginTypes must then run to turn
 * loginTypes into the twelve static show flags. Until it runs, every flag is false. The flags are
 * static, so all instances share them, and each call overwrites every flag from the calling
 * instance's list. The nested ProductConfig and RegInvite hold booleans that are read through
 * BooleanTypeAdapter.
 */
package com.torrora.android.sdk.http.bean;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The account server's init data. The static show flags follow the login types of the init data
 * last applied.
 */
public class InitData {
    public static boolean showGuestLogin;
    public static boolean showFBLogin;
    public static boolean showGoogleLogin;
    public static boolean showTwitterLogin;
    public static boolean showLineLogin;
    public static boolean showEmailLogin;
    public static boolean showPlayGameLogin;
    public static boolean showNaverLogin;
    public static boolean showVKLogin;
    public static boolean showAppleLogin;
    public static boolean showTapTapLogin;
    public static boolean showQooLogin;

    private ProductConfig productConfig = new ProductConfig();
    private List<String> loginTypes = new ArrayList<>();
    /**
     * This field has no initializer, so getVersion returns null when the answer carries no
     * version.
     */
    private Version version;
    private List<NoticeBean> notices = new ArrayList<>();
    private String serviceAgreementUrl = "";
    private String privacyPolicyUrl = "";

    /**
     * Open types: 1 guest, 6 Facebook, 8 Google, 10 Twitter, 11 Line, 13 email, 17 Play Games,
     * 20 Naver, 21 VK, 22 Apple, 23 TapTap, 24 Qoo.
     */
    public void applyLoginTypes() {
        // contains compares whole strings. For loginTypes ["1", "13"], only showGuestLogin and
        // showEmailLogin become true; showTwitterLogin stays false because "10" is not "1".
        showGuestLogin = loginTypes.contains("1");
        showFBLogin = loginTypes.contains("6");
        showGoogleLogin = loginTypes.contains("8");
        showTwitterLogin = loginTypes.contains("10");
        showLineLogin = loginTypes.contains("11");
        showEmailLogin = loginTypes.contains("13");
        showPlayGameLogin = loginTypes.contains("17");
        showNaverLogin = loginTypes.contains("20");
        showVKLogin = loginTypes.contains("21");
        showAppleLogin = loginTypes.contains("22");
        showTapTapLogin = loginTypes.contains("23");
        showQooLogin = loginTypes.contains("24");
    }

    public ProductConfig getProductConfig() {
        return productConfig;
    }

    /**
     * Returns the list itself, not a copy, so any change made through it is what the next
     * applyLoginTypes reads.
     */
    public List<String> getLoginTypes() {
        return loginTypes;
    }

    public Version getVersion() {
        return version;
    }

    public List<NoticeBean> getNotices() {
        return notices;
    }

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public static class ProductConfig {
        @JsonAdapter(BooleanTypeAdapter.class)
        private Boolean isSingleGame = false;
        @JsonAdapter(BooleanTypeAdapter.class)
        private Boolean adZhifuSwt = false;
        @JsonAdapter(BooleanTypeAdapter.class)
        private Boolean regMailVerify = false;
        @JsonAdapter(BooleanTypeAdapter.class)
        private Boolean guestShowBind = false;
        private RegInvite regInvite = new RegInvite();

        /**
         * Unboxes the field, which stays at its initial false when the answer leaves it out.
         */
        public boolean isSingleGame() {
            return isSingleGame;
        }

        public boolean getAdZhifuSwt() {
            return adZhifuSwt;
        }

        public boolean getRegMailVerify() {
            return regMailVerify;
        }

        public boolean getGuestShowBind() {
            return guestShowBind;
        }

        public RegInvite getRegInvite() {
            return regInvite;
        }
    }

    /**
     * Holds a single switch, open, read through isOpen. ProductConfig starts with an instance
     * whose switch is false.
     */
    public static class RegInvite {
        @JsonAdapter(BooleanTypeAdapter.class)
        private Boolean open = false;

        public boolean isOpen() {
            return open;
        }
    }
}
