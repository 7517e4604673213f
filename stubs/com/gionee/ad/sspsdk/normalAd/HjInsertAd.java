/* Stand-in for the Gionee (Jinli) ad SDK (com.gionee.ad.sspsdk.normalAd): loading always succeeds,
   showing runs display, click, close; no real ads. */
package com.gionee.ad.sspsdk.normalAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.gionee.ad.sspsdk.listener.HjInsertAdListener;

public class HjInsertAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mBlockId;
    private HjInsertAdListener mListener;
    private boolean mLoading;
    private boolean mReady;

    public HjInsertAd(Activity activity, String blockId) {
        mActivity = activity;
        mBlockId = blockId;
    }

    public void setHjAdListener(HjInsertAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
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
                    mListener.onAdReady();
                }
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    /** Shows the loaded ad once (display, click, close, each posted); does nothing when none is ready. */
    public void showAd() {
        if (!mReady) {
            return;
        }
        mReady = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDisplayAd();
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // Every show reports a click in this stub, whereas a real interstitial reports
                    // one only when the viewer taps the ad.
                    mListener.onClickAd(0);
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCloseAd(0);
                }
            }
        });
    }
}
