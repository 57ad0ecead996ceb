/*
 * Forwards privacy flags to AppLovin's settings and turns one rewarded ad's events into calls on
 * the SDK's ApplovinRewardedAdListener. loadAd sets the listener before starting the load; the
 * caller keeps the ad handed to onAdLoaded and passes it to showAd.
 */
package com.torrora.android.sdk.config

import android.app.Activity
import android.content.Context
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.torrora.android.sdk.listener.ApplovinRewardedAdListener

object ApplovinBridge {
    private const val TAG = "QGApplovin"

    fun setDoNotSell(context: Context, flag: Boolean) {
        AppLovinPrivacySettings.setDoNotSell(flag, context)
    }

    /**
     * A null flag leaves the stored setting untouched, here and in setIsAgeRestrictedUser, while
     * setDoNotSell always writes its value.
     */
    fun setHasUserConsent(context: Context, flag: Boolean?) {
        flag?.let { AppLovinPrivacySettings.setHasUserConsent(it, context) }
    }

    fun setIsAgeRestrictedUser(context: Context, flag: Boolean?) {
        flag?.let { AppLovinPrivacySettings.setIsAgeRestrictedUser(it, context) }
    }

    // The listener stays on the ad, so the events of a later showAd reach it too.
    fun loadAd(activity: Activity, adId: String?, listener: ApplovinRewardedAdListener) {
        Log.d(TAG, "loadAd $adId")
        val rewardedAd = MaxRewardedAd.getInstance(adId, activity)
        rewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // Hands on the rewarded ad object rather than the MaxAd, so the caller holds what
                // showAd needs.
                listener.onAdLoaded(rewardedAd)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
                Log.w(TAG, "onAdLoadFailed $adUnitId ${error.code} ${error.message}")
                // Load failures and display failures both arrive as onAdFailed; only the MaxError
                // tells them apart.
                listener.onAdFailed(error)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdDisplayed()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                Log.w(TAG, "onAdDisplayFailed ${ad.adUnitId} ${error.code} ${error.message}")
                listener.onAdFailed(error)
            }

            override fun onAdHidden(ad: MaxAd) {
                listener.onAdHidden()
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                listener.onUserRewarded(reward)
            }
        })
        rewardedAd.loadAd()
    }

    fun showAd(rewardAd: MaxRewardedAd) {
        rewardAd.showAd()
    }
}
