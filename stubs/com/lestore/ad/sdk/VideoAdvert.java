/* Stand-in for the Lenovo ad SDK (com.lestore.ad.sdk): one rewarded video per object,
   callbacks posted to the main looper, no network and no real ads. */
package com.lestore.ad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lestore.ad.sdk.listener.VideoAdvertListener;

public class VideoAdvert {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    /** The ad-slot id exactly as the caller gave it. */
    private final String mPositionId;
    private final VideoAdvertListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public VideoAdvert(Activity activity, String positionId, VideoAdvertListener listener) {
        mActivity = activity;
        mPositionId = positionId;
        mListener = listener;
    }

    public void loadVideoAd() {
        mHandler.post(() -> {
            if (mDestroyed) {
                return;
            }
            mLoaded = true;
            if (mListener != null) {
                mListener.onVideoRequestSuccess();
            }
        });
    }

    /** Plays the loaded video: onVideoShowSuccess, then onVideoDismiss. */
    public void showVideoAd() {
        if (mDestroyed) {
            return;
        }
        if (!mLoaded) {
            mHandler.post(() -> {
                if (!mDestroyed && mListener != null) {
                    mListener.onVideoRequestFailed("no video loaded");
                }
            });
            return;
        }
        mLoaded = false;
        mHandler.post(() -> {
            if (!mDestroyed && mListener != null) {
                mListener.onVideoShowSuccess();
            }
        });
        mHandler.post(() -> {
            if (!mDestroyed && mListener != null) {
                mListener.onVideoDismiss();
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
    }
}
