/* Stand-in for the Oppo ad SDK (com.oppo.mobad.api.ad): loading always succeeds (posted); showing
   runs show, click, close; no real ads. */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.oppo.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mBlockId;
    private IInterstitialAdListener mListener;
    private boolean mLoading;
    private boolean mReady;
    private boolean mShowing;

    public InterstitialAd(Activity activity, String blockId) {
        mActivity = activity;
        mBlockId = blockId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    /** Loads an ad; when one is already loaded, it reports that one as ready again. */
    public void loadAd() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mReady = true;
                if (mListener != null) {
                    mListener.onAdReady();
                }
            }
        });
    }

    /** Shows the loaded ad once (show, click, close, each posted); does nothing when none is ready. */
    public void showAd() {
        if (!mReady || mShowing) {
            return;
        }
        mShowing = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdShow();
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = false;
                mShowing = false;
                if (mListener != null) {
                    mListener.onAdClose();
                }
            }
        });
    }
}
