/*
 * Every load function ends in the same private load call, which requests a rewarded ad for the
 * given unit id with a default request; the extra flags are only logged and change nothing. The
 * loaded ad reaches the caller through the RewardedAdLoadCallback, and showRewardAd then displays
 * it.
 */
package com.torrora.android.sdk.config

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Rewarded ads through Google Mobile Ads. AppLovin, Facebook and AdColony ads come through AdMob
 * mediation, so their units load the same way as AdMob ones.
 */
object AdRewardLoader {
    private const val TAG = "QGAdReward"

    fun loadAdMobRewardedAd(activity: Activity, adConfigId: String?, listener: RewardedAdLoadCallback) {
        load(activity, adConfigId, listener)
    }

    fun loadApplovinRewardedAd(activity: Activity, adConfigId: String?, showAdReady: Boolean, listener: RewardedAdLoadCallback) {
        Log.d(TAG, "loadApplovinRewardedAd showAdReady=$showAdReady")
        load(activity, adConfigId, listener)
    }

    fun loadFBRewardedAd(activity: Activity, adConfigId: String?, isProgress: Boolean, listener: RewardedAdLoadCallback) {
        Log.d(TAG, "loadFBRewardedAd isProgress=$isProgress")
        load(activity, adConfigId, listener)
    }

    fun loadAdColonyRewardedAd(activity: Activity, adConfigId: String?, isProgress: Boolean, showAdReady: Boolean, listener: RewardedAdLoadCallback) {
        Log.d(TAG, "loadAdColonyRewardedAd isProgress=$isProgress showAdReady=$showAdReady")
        load(activity, adConfigId, listener)
    }

    // Display events go to listener, the reward to rewardListener.
    fun showRewardAd(activity: Activity, rewardedAd: RewardedAd, listener: FullScreenContentCallback?, rewardListener: OnUserEarnedRewardListener) {
        // Set before show so that the first display event already reaches listener.
        rewardedAd.setFullScreenContentCallback(listener)
        rewardedAd.show(activity, rewardListener)
    }

    /**
     * The activity serves as the load context, and adUnitId is passed on as given.
     */
    private fun load(activity: Activity, adUnitId: String?, listener: RewardedAdLoadCallback) {
        Log.d(TAG, "load $adUnitId")
        RewardedAd.load(activity, adUnitId, AdRequest.Builder().build(), listener)
    }
}
