/* Stand-in for the AdMob SDK (com.google.android.gms.ads.reward): loads succeed at once and a
 * show runs opened, started, rewarded and closed; no real ads. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    /** Made by MobileAds.getRewardedVideoAdInstance; the context is not needed here. */
    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (mDestroyed) {
            return;
        }
        mLoaded = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mLoaded) {
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!mLoaded || mDestroyed) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = mListener;
                if (l == null || !mLoaded) {
                    return;
                }
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                l.onRewarded(new RewardItem() {
                });
                mLoaded = false;
                l.onRewardedVideoAdClosed();
            }
        });
    }

    public void destroy(Context context) {
        mDestroyed = true;
        mLoaded = false;
        mListener = null;
    }

    /** Nothing plays in the background here, so pause and resume have nothing to do. */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
