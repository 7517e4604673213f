/* Stand-in for the Meizu ad SDK (com.meizu.advertise.api): the constructor starts a load that always
   succeeds (posted); show runs exposure, click, close; no real ads. */
package com.meizu.advertise.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Interstitial {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mBlockId;
    private final ClosableAdListener mListener;
    private boolean mLoaded;
    private boolean mShowing;

    public Interstitial(Activity activity, String blockId, ClosableAdListener listener) {
        mActivity = activity;
        mBlockId = blockId;
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mListener != null) {
                    mListener.onLoadFinished();
                }
            }
        });
    }

    /** Shows the loaded ad once (exposure, click, close, each posted); does nothing when none is loaded. */
    public void show() {
        if (!mLoaded || mShowing) {
            return;
        }
        mShowing = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onExposure();
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = false;
                mShowing = false;
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }
}
