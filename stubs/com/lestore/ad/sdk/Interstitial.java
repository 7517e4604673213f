/* Stand-in for the Lenovo ad SDK (com.lestore.ad.sdk): the constructor requests and displays one
   interstitial, callbacks posted to the main looper, no network and no real ads. */
package com.lestore.ad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lestore.ad.sdk.listener.InterstitialListener;

public class Interstitial {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mBlockId;
    private final InterstitialListener mListener;
    private boolean mShowing;

    /** Requests and displays the ad: onInterstitialShowSuccess(blockId), then onInterstitialDismiss(). */
    public Interstitial(Activity activity, String blockId, InterstitialListener listener) {
        mActivity = activity;
        mBlockId = blockId;
        mListener = listener;
        mHandler.post(() -> {
            mShowing = true;
            if (mListener != null) {
                mListener.onInterstitialShowSuccess(mBlockId);
            }
        });
        mHandler.post(() -> {
            mShowing = false;
            if (mListener != null) {
                mListener.onInterstitialDismiss();
            }
        });
    }
}
