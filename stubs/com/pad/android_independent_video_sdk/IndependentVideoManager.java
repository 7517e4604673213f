/* Stand-in for the Domob independent video SDK (com.pad.android_independent_video_sdk): one shared
 * manager; init caches a video at once (posted), a play runs present, complete and close, and the
 * next video is cached after close; no real ads. */
package com.pad.android_independent_video_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IndependentVideoManager {

    private static final IndependentVideoManager sInstance = new IndependentVideoManager();

    private final List<IndependentVideoListener> mListeners = new ArrayList<>();
    private String mAppId;
    private boolean mShowAlert = true;
    private boolean mCached;
    private boolean mLoading;

    private IndependentVideoManager() {
    }

    public static IndependentVideoManager newInstance() {
        return sInstance;
    }

    public void init(Context context, String appId) {
        mAppId = appId;
        cacheVideo();
    }

    public void disableShowAlert(Context context, boolean disable) {
        // The flag is stored but never read, so no alert is shown either way.
        mShowAlert = !disable;
    }

    public void addIndependentVideoListener(IndependentVideoListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeIndependentVideoListener(IndependentVideoListener listener) {
        mListeners.remove(listener);
    }

    /** Answers with videoVailable, or starts caching when there is no video yet. */
    public void checkVideoAvailable(Context context) {
        // Before init, mAppId is null, so this reports VideoStateNoExist. After init with nothing
        // cached, it starts a cache, or waits on one already pending, and that posted cache step
        // reports videoVailable.
        if (mAppId != null && !mCached) {
            cacheVideo();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                IndependentVideoAvailableState state = mCached
                        ? IndependentVideoAvailableState.VideoStateFinishedCache
                        : IndependentVideoAvailableState.VideoStateNoExist;
                for (IndependentVideoListener l : listeners()) {
                    l.videoVailable(state);
                }
            }
        });
    }

    public void presentIndependentVideo(Context context) {
        // No video is shown: present, complete and close all fire in this one posted step, and the
        // next cache step is posted only after close.
        post(new Runnable() {
            @Override
            public void run() {
                List<IndependentVideoListener> listeners = listeners();
                if (!mCached) {
                    for (IndependentVideoListener l : listeners) {
                        l.videoPlayError("no cached video");
                    }
                    return;
                }
                for (IndependentVideoListener l : listeners) {
                    l.videoWillPresent();
                }
                for (IndependentVideoListener l : listeners) {
                    l.videoCompletePlay();
                }
                mCached = false;
                for (IndependentVideoListener l : listeners) {
                    l.videoDidClosed();
                }
                cacheVideo();
            }
        });
    }

    /** Posted: start load, the video is cached, load finished. Fired to the listeners present then. */
    private void cacheVideo() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        post(new Runnable() {
            @Override
            public void run() {
                List<IndependentVideoListener> listeners = listeners();
                for (IndependentVideoListener l : listeners) {
                    l.videoDidStartLoad();
                }
                mLoading = false;
                mCached = true;
                for (IndependentVideoListener l : listeners) {
                    l.videoVailable(IndependentVideoAvailableState.VideoStateFinishedCache);
                }
                for (IndependentVideoListener l : listeners) {
                    l.videoDidFinishLoad(true);
                }
            }
        });
    }

    private List<IndependentVideoListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
