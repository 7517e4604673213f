/* Stand-in for the IronSource SDK (com.ironsource.mediationsdk): static singleton state,
   callbacks posted to the main looper, no network and no real ads. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static String sAppKey;
    private static String sUserId;
    private static boolean sInitialized;
    private static boolean sPaused;
    private static RewardedVideoListener sRewardedListener;
    private static InterstitialListener sInterstitialListener;
    private static boolean sRewardedAvailable;
    private static boolean sRewardedLoading;
    private static boolean sInterstitialReady;

    private IronSource() {
    }

    /** No advertising-id provider here, so there is no id to return. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    /**
     * Initialises once and starts loading a rewarded video. A repeated init (both adapters call it)
     * re-reports a video that is already available, so a listener set since then hears of it.
     */
    public static void init(Activity activity, String appKey) {
        if (!sInitialized) {
            sInitialized = true;
            sAppKey = appKey;
        }
        if (sRewardedAvailable) {
            post(() -> {
                if (sRewardedListener != null && sRewardedAvailable) {
                    sRewardedListener.onRewardedVideoAvailabilityChanged(true);
                }
            });
        } else {
            loadRewardedVideo();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return sRewardedAvailable;
    }

    public static void showRewardedVideo() {
        if (!sRewardedAvailable) {
            post(() -> {
                if (sRewardedListener != null) {
                    sRewardedListener.onRewardedVideoAdShowFailed(
                            new IronSourceError(1, "no ad loaded"));
                }
            });
            return;
        }
        // Availability drops here without telling the listener, whereas IronSource reports
        // onRewardedVideoAvailabilityChanged(false) once the video is shown.
        sRewardedAvailable = false;
        final Placement placement = new Placement("DefaultRewardedVideo");
        post(() -> {
            if (sRewardedListener != null) {
                sRewardedListener.onRewardedVideoAdOpened();
            }
        });
        post(() -> {
            if (sRewardedListener != null) {
                sRewardedListener.onRewardedVideoAdStarted();
            }
        });
        post(() -> {
            if (sRewardedListener != null) {
                sRewardedListener.onRewardedVideoAdEnded();
            }
        });
        // In this stub the reward always arrives before the close, whereas IronSource may deliver
        // the two in either order, so code that grants the reward should not wait for the close.
        post(() -> {
            if (sRewardedListener != null) {
                sRewardedListener.onRewardedVideoAdRewarded(placement);
            }
        });
        post(() -> {
            if (sRewardedListener != null) {
                sRewardedListener.onRewardedVideoAdClosed();
            }
            // The SDK reloads the next rewarded video by itself after a close.
            loadRewardedVideo();
        });
    }

    public static void loadInterstitial() {
        if (!sInitialized) {
            post(() -> {
                if (sInterstitialListener != null) {
                    sInterstitialListener.onInterstitialAdLoadFailed(
                            new IronSourceError(2, "init not called"));
                }
            });
            return;
        }
        post(() -> {
            sInterstitialReady = true;
            if (sInterstitialListener != null) {
                sInterstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void showInterstitial() {
        if (!sInterstitialReady) {
            post(() -> {
                if (sInterstitialListener != null) {
                    sInterstitialListener.onInterstitialAdShowFailed(
                            new IronSourceError(1, "no ad loaded"));
                }
            });
            return;
        }
        sInterstitialReady = false;
        post(() -> {
            if (sInterstitialListener != null) {
                sInterstitialListener.onInterstitialAdOpened();
            }
        });
        post(() -> {
            if (sInterstitialListener != null) {
                sInterstitialListener.onInterstitialAdShowSucceeded();
            }
        });
        post(() -> {
            if (sInterstitialListener != null) {
                sInterstitialListener.onInterstitialAdClicked();
            }
        });
        post(() -> {
            if (sInterstitialListener != null) {
                sInterstitialListener.onInterstitialAdClosed();
            }
        });
    }

    /** The activity may be null (the adapters forward it before any preload). */
    public static void onPause(Activity activity) {
        sPaused = true;
    }

    public static void onResume(Activity activity) {
        sPaused = false;
    }

    private static void loadRewardedVideo() {
        if (sRewardedAvailable || sRewardedLoading) {
            return;
        }
        sRewardedLoading = true;
        post(() -> {
            sRewardedLoading = false;
            sRewardedAvailable = true;
            if (sRewardedListener != null) {
                sRewardedListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    private static void post(Runnable r) {
        sHandler.post(r);
    }
}
