package com.torrora.android.sdk.listener;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Events of one AppLovin rewarded ad, from ApplovinManager.loadAd on. The ad handed to
 * onAdLoaded is the one to pass to ApplovinManager.showAd.
 */
public interface ApplovinRewardedAdListener {
    void onAdLoaded(MaxRewardedAd rewardedAd);

    /**
     * A load or a show failed.
     */
    void onAdFailed(MaxError error);

    void onAdDisplayed();

    void onAdHidden();

    void onUserRewarded(MaxReward reward);
}
