/* Stand-in for the Chartboost SDK (com.chartboost.sdk): static session whose rewarded-video caches
 * succeed (posted) and whose shows run display, complete and dismiss; no real ads. */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static final Set<String> sCached = new HashSet<>();
    private static String sAppId;
    private static boolean sActivityCallbacks = true;
    private static ChartboostDelegate sDelegate;
    private static Activity sActivity;

    /** Starts a fresh session: nothing cached. Posts didInitialize to the delegate. */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sAppId = appId;
        sActivity = activity;
        sCached.clear();
        post(new Runnable() {
            @Override
            public void run() {
                if (sDelegate != null) {
                    sDelegate.didInitialize();
                }
            }
        });
    }

    public static void setActivityCallbacks(boolean enabled) {
        sActivityCallbacks = enabled;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void onCreate(Activity activity) {
        sActivity = activity;
    }

    public static void onStart(Activity activity) {
        sActivity = activity;
    }

    public static void onResume(Activity activity) {
        sActivity = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        if (activity == sActivity) {
            sActivity = null;
        }
    }

    /** Always posted: caches the location, or fails it before startWithAppId. */
    public static void cacheRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sAppId == null) {
                    if (sDelegate != null) {
                        sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                    }
                    return;
                }
                sCached.add(location);
                if (sDelegate != null) {
                    sDelegate.didCacheRewardedVideo(location);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return sCached.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate d = sDelegate;
                if (!sCached.contains(location)) {
                    if (d != null) {
                        d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                    }
                    return;
                }
                if (d != null && !d.shouldDisplayRewardedVideo(location)) {
                    return;
                }
                if (d != null) {
                    d.didDisplayRewardedVideo(location);
                    // The reward is always 1 in this stub, whereas Chartboost passes the reward
                    // amount set for the location on its dashboard.
                    d.didCompleteRewardedVideo(location, 1);
                }
                sCached.remove(location);
                if (d != null) {
                    d.didDismissRewardedVideo(location);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
