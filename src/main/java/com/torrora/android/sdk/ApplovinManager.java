/*
 * Singleton facade over ApplovinBridge.INSTANCE. Privacy flags for do-not-sell, user consent and
 * age restriction are set through a Context. A rewarded ad is then loaded with an
 * ApplovinRewardedAdListener, and a MaxRewardedAd is shown. The instance is created lazily in
 * getInstance, with a double null check around a class lock.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.torrora.android.sdk.config.ApplovinBridge;
import com.torrora.android.sdk.listener.ApplovinRewardedAdListener;

public class ApplovinManager {
    public static ApplovinManager getInstance() {
        if(instance == null) {
            synchronized (ApplovinManager.class) {
                if(null == instance) {
                    instance = new ApplovinManager();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is unboxed before forwarding, so a null flag throws NullPointerException here
     * rather than reaching the bridge.
     */
    public void setDoNotSell(final Context context, final Boolean flag) {
        ApplovinBridge.INSTANCE.setDoNotSell(context, flag.booleanValue());
    }

    public void setHasUserConsent(final Context context, final Boolean flag) {
        ApplovinBridge.INSTANCE.setHasUserConsent(context, flag);
    }

    public void setIsAgeRestrictedUser(final Context context, final Boolean flag) {
        ApplovinBridge.INSTANCE.setIsAgeRestrictedUser(context, flag);
    }

    public void loadAd(Activity activity, String adId, ApplovinRewardedAdListener listener) {
        ApplovinBridge.INSTANCE.loadAd(activity, adId, listener);
    }

    public void showAd(final MaxRewardedAd rewardAd) {
        ApplovinBridge.INSTANCE.showAd(rewardAd);
    }

    private static ApplovinManager instance = null;
}
