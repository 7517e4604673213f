/* Stand-in for the Yezi ad SDK (com.afk.client.ads): singleton with one cached video,
   callbacks posted to the main looper, no network and no real ads. */
package com.afk.client.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ADSDK {

    /** Values returned by getAdStatus; 2 means a cached video can play. */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_READY = 2;

    private static ADSDK sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebug;
    private boolean mLogSwitch;
    private AYAdParams mParams;
    private AdEventListener mListener;
    private int mAdStatus = STATUS_NONE;
    private boolean mPaused;

    private ADSDK() {
    }

    public static synchronized ADSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ADSDK();
        }
        return sInstance;
    }

    public ADSDK setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public ADSDK setLogSwitch(boolean on) {
        mLogSwitch = on;
        return this;
    }

    public void init(Activity activity, AYAdParams params) {
        mParams = params;
        mListener = params == null ? null : params.getAdEventListener();
    }

    public int getAdStatus(Activity activity) {
        return mAdStatus;
    }

    /** Caches one video: onAdExist(true, 1), then onVideoCached(true). */
    public void load(Activity activity) {
        if (mAdStatus == STATUS_LOADING) {
            return;
        }
        mAdStatus = STATUS_LOADING;
        mHandler.post(() -> {
            if (mAdStatus != STATUS_LOADING) {
                return; // released meanwhile
            }
            if (mListener != null) {
                mListener.onAdExist(true, 1);
            }
        });
        mHandler.post(() -> {
            if (mAdStatus != STATUS_LOADING) {
                return;
            }
            mAdStatus = STATUS_READY;
            if (mListener != null) {
                mListener.onVideoCached(true);
            }
        });
    }

    /**
     * Plays the cached video to the end: onVideoStart, onVideoCompletion(false) (this SDK's custom
     * reward flag: false = played to the end, reward due), then the viewer closes it:
     * onVideoClose(1). The cache is used up when playback starts.
     */
    public void showAdVideo(Activity activity) {
        final AdEventListener listener = mListener;
        if (mAdStatus != STATUS_READY) {
            mHandler.post(() -> {
                if (listener != null) {
                    listener.onVideoError("no video cached");
                }
            });
            return;
        }
        mAdStatus = STATUS_NONE;
        mHandler.post(() -> {
            if (listener != null) {
                listener.onVideoStart();
            }
        });
        mHandler.post(() -> {
            if (listener != null) {
                listener.onVideoCompletion(false);
            }
        });
        mHandler.post(() -> {
            if (listener != null) {
                listener.onVideoClose(1);
            }
        });
    }

    /** The activity may be null (forwarded before any preload). */
    public void onPause(Activity activity) {
        mPaused = true;
    }

    public void onResume(Activity activity) {
        mPaused = false;
    }

    /** Drops the listener and any cached or loading video. */
    public void release(Activity activity) {
        mListener = null;
        mAdStatus = STATUS_NONE;
    }
}
