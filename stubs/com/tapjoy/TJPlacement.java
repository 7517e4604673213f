/* Stand-in for the Tapjoy SDK (com.tapjoy): one placement holding at most one piece of content,
   callbacks posted to the main looper (also when called from a worker thread); a viewer who
   closes before the end (sPercentViewed below 100) gets no onVideoComplete; no real ads. */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {

    /** How much of each video the simulated viewer watches, in percent. */
    public static double sPercentViewed = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mName;
    private final TJPlacementListener mListener;
    private volatile TJPlacementVideoListener mVideoListener;
    // Read by the adapter from its video executor thread.
    private volatile boolean mContentAvailable;
    private volatile boolean mContentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        mContext = context;
        mName = name;
        mListener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        mVideoListener = listener;
    }

    /** Fetches content (always succeeds): onRequestSuccess, then onContentReady. */
    public void requestContent() {
        mHandler.post(() -> {
            mContentAvailable = true;
            if (mListener != null) {
                mListener.onRequestSuccess(this);
            }
        });
        mHandler.post(() -> {
            mContentReady = true;
            if (mListener != null) {
                mListener.onContentReady(this);
            }
        });
    }

    public boolean isContentAvailable() {
        return mContentAvailable;
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    /** Shows the content: onContentShow, onVideoStart, onVideoComplete (if watched to the end), onContentDismiss. */
    public void showContent() {
        final TJPlacementVideoListener videoListener = mVideoListener;
        if (!mContentReady) {
            mHandler.post(() -> {
                if (videoListener != null) {
                    videoListener.onVideoError(this, "no content ready");
                }
            });
            return;
        }
        mContentAvailable = false;
        mContentReady = false;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onContentShow(this);
            }
        });
        mHandler.post(() -> {
            if (videoListener != null) {
                videoListener.onVideoStart(this);
            }
        });
        mHandler.post(() -> {
            if (videoListener != null && sPercentViewed >= 100) {
                videoListener.onVideoComplete(this);
            }
        });
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onContentDismiss(this);
            }
        });
    }
}
