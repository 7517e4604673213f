/* Stand-in for the Vungle SDK (com.vungle.publisher): a singleton that tracks init, playable
   placements and listeners, and delivers callbacks posted to the main looper; no real ads. */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<VungleAdEventListener> mListeners = new ArrayList<>();
    private final Set<String> mPlayable = new HashSet<>();
    private boolean mInitialized = false;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /** Always succeeds; the SDK counts as initialized when onSuccess is delivered. */
    public void init(Context context, String appId, String[] placements, final VungleInitListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInitialized = true;
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... listeners) {
        mListeners.clear();
        if (listeners != null) {
            for (VungleAdEventListener l : listeners) {
                if (l != null) {
                    mListeners.add(l);
                }
            }
        }
    }

    public void clearEventListeners() {
        mListeners.clear();
    }

    /** Ignored before init. Otherwise the placement becomes playable and its availability is announced. */
    public void loadAd(final String placement) {
        if (!mInitialized) {
            return;
        }
        mPlayable.add(placement);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : snapshot()) {
                    l.onAdAvailabilityUpdate(placement, true);
                }
            }
        });
    }

    public boolean isAdPlayable(String placement) {
        return mPlayable.contains(placement);
    }

    /** Start, then the placement is used up, then a completed end without a click. */
    public void playAd(final String placement, AdConfig adConfig) {
        if (!mPlayable.contains(placement)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (VungleAdEventListener l : snapshot()) {
                        l.onUnableToPlayAd(placement, "no ad is playable for " + placement);
                    }
                }
            });
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : snapshot()) {
                    l.onAdStart(placement);
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayable.remove(placement);
                for (VungleAdEventListener l : snapshot()) {
                    l.onAdEnd(placement, true, false);
                }
            }
        });
    }

    /** Nothing is playing, so there is nothing to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    private List<VungleAdEventListener> snapshot() {
        return new ArrayList<>(mListeners);
    }
}
