/*
 * Singleton facade that forwards rewarded-ad loading and showing to the shared
 * AdRewardLoader.INSTANCE and adds no logic of its own. Callers get the one instance through
 * getInstance and call a load method for AdMob, AppLovin, Facebook or AdColony. Each load method
 * takes an AdMob RewardedAdLoadCallback. A loaded RewardedAd is then passed to showRewardAd along
 * with its content and reward callbacks. The only state is the lazily created static instance.
 */
package com.torrora.android.sdk;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.torrora.android.sdk.config.AdRewardLoader;

public class AdmobManager {
    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops a
     * thread that waited on the lock from creating a second instance.
     */
    public static AdmobManager getInstance() {
        if(null == instance) {
            synchronized (AdmobManager.class) {
                if(null == instance) {
                    instance = new AdmobManager();
                }
            }
        }
        return instance;
    }

    public void loadAdMobRewardedAd(final Activity activity, final String adConfigId, final RewardedAdLoadCallback listener) {
        AdRewardLoader.INSTANCE.loadAdMobRewardedAd(activity, adConfigId,
                listener);
    }

    public void loadApplovinRewardedAd(final Activity activity, final String adConfigId, final boolean showAdReady, final RewardedAdLoadCallback listener) {
        AdRewardLoader.INSTANCE.loadApplovinRewardedAd(activity, adConfigId, showAdReady,
                listener);
    }

    public void loadFBRewardedAd(final Activity activity, final String adConfigId, final boolean isProgress, final RewardedAdLoadCallback listener) {
        AdRewardLoader.INSTANCE.loadFBRewardedAd(activity, adConfigId, isProgress,
                listener);
    }

    public void loadAdColonyRewardedAd(final Activity activity, final String adConfigId, final boolean isProgress, final boolean showAdReady, final RewardedAdLoadCallback listener) {
        AdRewardLoader.INSTANCE.loadAdColonyRewardedAd(activity, adConfigId, isProgress, showAdReady,
                listener);
    }

    public void showRewardAd(final Activity activity, final RewardedAd rewardAd, final FullScreenContentCallback listener, final OnUserEarnedRewardListener rewardListener) {
        AdRewardLoader.INSTANCE.showRewardAd(activity, rewardAd, listener, rewardListener);
    }

    private static AdmobManager instance;
}
