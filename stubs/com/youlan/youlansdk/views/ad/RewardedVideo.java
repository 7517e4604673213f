/* Stand-in for the Youlan SDK (com.youlan.youlansdk.views.ad): one rewarded video per object,
   callbacks posted to the main looper, no network and no real ads. */
package com.youlan.youlansdk.views.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.youlan.youlansdk.listeners.RewardedVideoListener;

/**
 * Simulates one rewarded video per object on the main looper: start() posts onAdReady, and
 * showAdActivity() uses up the ad and posts onPlayStarted with the maximum duration, then
 * finished, closed and browserClosed, each skipped after onDestroy. Without a loaded ad it posts
 * failed.
 */
public class RewardedVideo {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private int mWidth;
    private int mHeight;
    private int mMinDuration;
    private int mMaxDuration;
    private String mAdSpaceId;
    private RewardedVideoListener mListener;
    private boolean mHasAd;
    private boolean mPaused;
    private boolean mDestroyed;

    public RewardedVideo(Activity activity) {
        mActivity = activity;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setMnd(int seconds) {
        mMinDuration = seconds;
    }

    public void setMxd(int seconds) {
        mMaxDuration = seconds;
    }

    public void setAdSpaceId(String adSpaceId) {
        mAdSpaceId = adSpaceId;
    }

    public void setListener(RewardedVideoListener listener) {
        mListener = listener;
    }

    /** Loads one video (always succeeds): onAdReady(). */
    public void start() {
        mHandler.post(() -> {
            if (mDestroyed) {
                return;
            }
            mHasAd = true;
            if (mListener != null) {
                mListener.onAdReady();
            }
        });
    }

    public boolean hasAd() {
        return mHasAd;
    }

    /**
     * Plays the video (its length taken as the maximum duration set): onPlayStarted(len, false),
     * finished(), closed(), browserClosed(). The listener may destroy this object in browserClosed.
     */
    public void showAdActivity() {
        final RewardedVideoListener listener = mListener;
        if (mDestroyed || listener == null) {
            return;
        }
        if (!mHasAd) {
            mHandler.post(() -> listener.failed("no ad loaded"));
            return;
        }
        mHasAd = false;
        final int length = mMaxDuration;
        mHandler.post(() -> {
            if (!mDestroyed) {
                listener.onPlayStarted(length, false);
            }
        });
        mHandler.post(() -> {
            if (!mDestroyed) {
                listener.finished();
            }
        });
        mHandler.post(() -> {
            if (!mDestroyed) {
                listener.closed();
            }
        });
        mHandler.post(() -> {
            if (!mDestroyed) {
                listener.browserClosed();
            }
        });
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
    }

    public void onDestroy() {
        mDestroyed = true;
        mHasAd = false;
    }
}
