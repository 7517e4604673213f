/* Stand-in for the Xiaomi ad SDK (com.xiaomi.ad.adView): requestAd always loads (posted); show
   fires events 0, 1, 2 (posted); no real ads. */
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdEvent;

public class InterstitialAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final Activity mActivity;
    private String mBlockId;
    private AdListener mListener;
    private boolean mLoading;
    private boolean mReady;

    public InterstitialAd(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    public void requestAd(String blockId, AdListener listener) {
        mBlockId = blockId;
        mListener = listener;
        if (mLoading || mReady) {
            return;
        }
        mLoading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mReady = true;
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    /** Shows the loaded ad once; isReady() is false from here on. Does nothing when none is ready. */
    public void show() {
        if (!mReady) {
            return;
        }
        mReady = false;
        postEvent(0); // shown
        postEvent(1); // clicked
        postEvent(2); // closed
    }

    private void postEvent(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdEvent(new AdEvent(type));
                }
            }
        });
    }
}
