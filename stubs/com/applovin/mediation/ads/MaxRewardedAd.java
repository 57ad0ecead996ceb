// Stand-in for AppLovin MAX's MaxRewardedAd: loadAd fails on a missing or blank ad unit id and
// loads for any other; showAd reports displayed, the reward, then hidden, or a display failure
// when no ad is loaded. A shown ad must be loaded again. Events run synchronously.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public final class MaxRewardedAd {
    public static final int ERROR_CODE_INVALID_AD_UNIT = -1;
    public static final int ERROR_CODE_NOT_READY = -2;

    // The reward every stand-in ad unit is set up to grant.
    private static final String REWARD_LABEL = "coins";
    private static final int REWARD_AMOUNT = 1;

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            listener.onAdLoadFailed(adUnitId, new MaxError(ERROR_CODE_INVALID_AD_UNIT, "Invalid ad unit id"));
            return;
        }
        ready = true;
        listener.onAdLoaded(new MaxAd(adUnitId));
    }

    public void showAd() {
        MaxAd ad = new MaxAd(adUnitId);
        if (!ready) {
            listener.onAdDisplayFailed(ad, new MaxError(ERROR_CODE_NOT_READY, "Ad not ready"));
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad);
        listener.onUserRewarded(ad, new MaxReward(REWARD_LABEL, REWARD_AMOUNT));
        listener.onAdHidden(ad);
    }
}
