/* Stand-in for the Centrixlink SDK (com.centrixlink.SDK): after start an ad is cached at once, a
 * play runs will-show, did-show and close, and the next ad is cached after close; a play on a
 * finishing activity fails; no real ads. */
package com.centrixlink.SDK;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Centrixlink {

    private static final Centrixlink sInstance = new Centrixlink();

    private final List<CentrixlinkVideoADListener> mListeners = new ArrayList<>();
    private String mAppId;
    private boolean mPlayable;
    private boolean mLoading;
    private Object mDebugCallBack;

    private Centrixlink() {
    }

    public static Centrixlink sharedInstance() {
        return sInstance;
    }

    public void startWithAppID(Activity activity, String appId, String appKey) {
        mAppId = appId;
        cacheAd();
    }

    public void addEventListeners(final CentrixlinkVideoADListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        // A listener that joins after an ad is cached still hears about it.
        if (mPlayable) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListeners.contains(listener) && mPlayable) {
                        listener.centrixLinkAdPlayability(true);
                    }
                }
            });
        }
    }

    public void removeEventListeners(CentrixlinkVideoADListener listener) {
        mListeners.remove(listener);
    }

    public void setDebugCallBack(Object callBack) {
        mDebugCallBack = callBack;
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    public void playAD(Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                List<CentrixlinkVideoADListener> listeners = new ArrayList<>(mListeners);
                if (!mPlayable || activity.isFinishing()) {
                    Map<String, Object> fail = new HashMap<>();
                    fail.put("error", mPlayable ? "activity is finishing" : "no ad is playable");
                    for (CentrixlinkVideoADListener l : listeners) {
                        l.centrixLinkVideoADShowFail(fail);
                    }
                    return;
                }
                Map<String, Object> info = new HashMap<>();
                for (CentrixlinkVideoADListener l : listeners) {
                    l.centrixLinkVideoADWillShow(info);
                }
                for (CentrixlinkVideoADListener l : listeners) {
                    l.centrixLinkVideoADDidShow(info);
                }
                mPlayable = false;
                Map<String, Object> close = new HashMap<>();
                close.put("playFinished", Boolean.TRUE);
                for (CentrixlinkVideoADListener l : listeners) {
                    l.centrixLinkVideoADClose(close);
                }
                cacheAd();
            }
        });
    }

    /** Caches the next ad (posted) and tells every listener it is playable. */
    private void cacheAd() {
        if (mAppId == null || mPlayable || mLoading) {
            return;
        }
        mLoading = true;
        post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mPlayable = true;
                for (CentrixlinkVideoADListener l : new ArrayList<>(mListeners)) {
                    l.centrixLinkAdPlayability(true);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
