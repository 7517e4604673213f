/* Stand-in for the AppLovin SDK (com.applovin.adview): preload succeeds at once once the SDK is
 * initialised, and show plays the ad through displayed, playback, reward and hidden; a viewer who
 * closes before the end (sPercentViewed below 100) gets no reward; no real ads. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {

    /** How much of each video the simulated viewer watches, in percent. */
    public static double sPercentViewed = 100;

    private AppLovinAd mAd;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /** Posts adReceived with a new ad, or failedToReceiveAd(-1) before initializeSdk. */
    public void preload(final AppLovinAdLoadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!AppLovinSdk.isInitialized()) {
                    listener.failedToReceiveAd(-1);
                    return;
                }
                mAd = new AppLovinAd() {
                };
                listener.adReceived(mAd);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return mAd != null;
    }

    public void show(Context context, final AppLovinAdRewardListener reward,
            final AppLovinAdVideoPlaybackListener playback, final AppLovinAdDisplayListener display,
            AppLovinAdClickListener click) {
        final AppLovinAd ad = mAd;
        if (ad == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                display.adDisplayed(ad);
                playback.videoPlaybackBegan(ad);
                boolean fullyWatched = sPercentViewed >= 100;
                if (fullyWatched) {
                    reward.userRewardVerified(ad, new HashMap<String, String>());
                }
                playback.videoPlaybackEnded(ad, sPercentViewed, fullyWatched);
                mAd = null;
                display.adHidden(ad);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
