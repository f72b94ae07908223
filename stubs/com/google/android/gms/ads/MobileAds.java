// Stand-in for Google Mobile Ads SDK (AdMob) com.google.android.gms.ads.MobileAds: only the
// rewarded-video entry point the app calls. No network; see reward/RewardedVideoAd.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Like the SDK, one rewarded video instance per process.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    private static RewardedVideoAd rewardedVideoAd;
}
