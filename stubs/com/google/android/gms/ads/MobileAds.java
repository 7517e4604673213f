/* Stand-in for the AdMob SDK (com.google.android.gms.ads): hands out rewarded-video objects
 * that load instantly and play no real ads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
