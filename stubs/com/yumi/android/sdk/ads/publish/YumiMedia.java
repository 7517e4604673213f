/* Stand-in for the Yumi SDK (com.yumi.android.sdk.ads.publish): one rewarded media that
   re-prepares itself after each close, posted to the main looper; a viewer who closes before the
   end (sPercentViewed below 100) gets no incentive; no network and no real ads. */
package com.yumi.android.sdk.ads.publish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiMedia {

    /** How much of each media the simulated viewer watches, in percent. */
    public static double sPercentViewed = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mSlotId;
    private IYumiMediaListener mListener;
    private boolean mRequested;
    private boolean mPrepared;
    private boolean mDestroyed;

    public YumiMedia(Activity activity, String slotId) {
        mActivity = activity;
        mSlotId = slotId;
    }

    /** Spelled as in the SDK. */
    public void setMediaEventListner(IYumiMediaListener listener) {
        mListener = listener;
    }

    /** Prepares one media (always succeeds); there is no ready callback, only isMediaPrepared(). */
    public void requestYumiMedia() {
        mRequested = true;
        prepare();
    }

    public boolean isMediaPrepared() {
        return mPrepared;
    }

    /**
     * Plays the prepared media: onMediaExposure, onMediaIncentived (only when watched to the end),
     * onMediaClosed, then re-prepares.
     */
    public void showMedia() {
        if (mDestroyed || !mPrepared) {
            return;
        }
        mPrepared = false;
        mHandler.post(() -> {
            if (!mDestroyed && mListener != null) {
                mListener.onMediaExposure();
            }
        });
        mHandler.post(() -> {
            if (!mDestroyed && mListener != null && sPercentViewed >= 100) {
                mListener.onMediaIncentived();
            }
        });
        mHandler.post(() -> {
            if (!mDestroyed && mListener != null) {
                mListener.onMediaClosed();
            }
            prepare();
        });
    }

    /** Spelled as in the SDK. */
    public void onDestory() {
        mDestroyed = true;
        mPrepared = false;
    }

    private void prepare() {
        mHandler.post(() -> {
            if (!mDestroyed && mRequested) {
                mPrepared = true;
            }
        });
    }
}
