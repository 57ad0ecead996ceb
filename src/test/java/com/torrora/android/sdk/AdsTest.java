/*
 * Runs the ad managers under Robolectric and records what their callbacks report as strings in
 * events, so each test compares one ordered list. The AdMob path hands the loaded RewardedAd to
 * loadedAd through loadCallback. The AppLovin path keeps its MaxRewardedAd in maxAd through
 * applovinListener. The tests check the order of loading, showing and rewarding, the failure codes
 * for blank unit ids, that each mediated loader keeps its own unit id, and that the consent flags
 * reach AppLovinPrivacySettings.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.torrora.android.sdk.listener.ApplovinRewardedAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * JUnit creates a fresh instance for each test, so events starts empty; both listeners append
     * to the same list, which keeps their calls in the order they happened.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void admobAdLoadsShowsAndRewards() {
        AdmobManager.getInstance().loadAdMobRewardedAd(activity, "unit-1", loadCallback());
        // The test reads loadedAd straight after the call, so it relies on onAdLoaded having run
        // before loadAdMobRewardedAd returned.
        RewardedAd ad = loadedAd;
        assertEquals("unit-1", ad.getAdUnitId());

        AdmobManager.getInstance().showRewardAd(activity, ad, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                events.add("shown");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                events.add("dismissed");
            }
        }, reward -> events.add("reward " + reward.getAmount() + " " + reward.getType()));
        // The reward is expected between shown and dismissed, with amount 1 and type coins.
        assertEquals(Arrays.asList("shown", "reward 1 coins", "dismissed"), events);
    }

    // The mediated networks load their own unit, not AdMob's.
    @Test
    public void mediatedAdsLoadTheGivenUnit() {
        // Each load overwrites loadedAd, so each assertion has to follow its own load.
        AdmobManager.getInstance().loadApplovinRewardedAd(activity, "applovin-unit", true, loadCallback());
        assertEquals("applovin-unit", loadedAd.getAdUnitId());
        AdmobManager.getInstance().loadFBRewardedAd(activity, "fb-unit", false, loadCallback());
        assertEquals("fb-unit", loadedAd.getAdUnitId());
        AdmobManager.getInstance().loadAdColonyRewardedAd(activity, "adcolony-unit", false, true, loadCallback());
        assertEquals("adcolony-unit", loadedAd.getAdUnitId());
    }

    @Test
    public void blankIdFailsToLoad() {
        // A unit id of one space also counts as blank, and the failures arrive through the
        // callbacks rather than as exceptions.
        AdmobManager.getInstance().loadAdMobRewardedAd(activity, " ", loadCallback());
        ApplovinManager.getInstance().loadAd(activity, "", applovinListener());
        // AdMob's failure comes first because its load ran first: an invalid-request code for
        // AdMob, then an invalid-ad-unit code for AppLovin.
        assertEquals(Arrays.asList("failed " + AdRequest.ERROR_CODE_INVALID_REQUEST,
                "failed " + MaxRewardedAd.ERROR_CODE_INVALID_AD_UNIT), events);
    }

    @Test
    public void applovinAdLoadsShowsAndRewards() {
        ApplovinManager.getInstance().loadAd(activity, "max-unit", applovinListener());
        // maxAd is set only by onAdLoaded, so null here means loadAd reported no load.
        assertNotNull(maxAd);
        ApplovinManager.getInstance().showAd(maxAd);
        // The full listener order for one AppLovin ad: loaded, displayed, the reward, then hidden
        // last.
        assertEquals(Arrays.asList("loaded", "displayed", "reward 1 coins", "hidden"), events);
    }

    @Test
    public void consentFlagsReachApplovin() {
        // Each setter takes the activity, and the assertions read the flags back through
        // AppLovinPrivacySettings with the same activity.
        ApplovinManager.getInstance().setDoNotSell(activity, true);
        ApplovinManager.getInstance().setHasUserConsent(activity, false);
        ApplovinManager.getInstance().setIsAgeRestrictedUser(activity, true);
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.isDoNotSell(activity));
        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.isAgeRestrictedUser(activity));
    }

    /**
     * Written by the callbacks, these hold the latest ad of each kind.
     */
    private RewardedAd loadedAd;
    private MaxRewardedAd maxAd;

    private RewardedAdLoadCallback loadCallback() {
        return new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                loadedAd = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failure records only the error code, which is what blankIdFailsToLoad
                // compares.
                events.add("failed " + error.getCode());
            }
        };
    }

    private ApplovinRewardedAdListener applovinListener() {
        return new ApplovinRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxRewardedAd rewardedAd) {
                maxAd = rewardedAd;
                events.add("loaded");
            }

            @Override
            public void onAdFailed(MaxError error) {
                events.add("failed " + error.getCode());
            }

            @Override
            public void onAdDisplayed() {
                events.add("displayed");
            }

            @Override
            public void onAdHidden() {
                events.add("hidden");
            }

            @Override
            public void onUserRewarded(MaxReward reward) {
                // getLabel plays the part of getType in the AdMob callback, so both paths produce
                // the same "reward 1 coins" string.
                events.add("reward " + reward.getAmount() + " " + reward.getLabel());
            }
        };
    }
}
