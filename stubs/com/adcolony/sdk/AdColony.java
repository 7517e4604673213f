/* Stand-in for the AdColony SDK (com.adcolony.sdk): every request for a configured zone is
 * filled at once; no real ads. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {

    private static final Set<String> sZones = new HashSet<>();
    private static AdColonyRewardListener sRewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || appId == null || zoneIds == null) {
            return false;
        }
        sZones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
        return true;
    }

    static AdColonyRewardListener getRewardListener() {
        return sRewardListener;
    }

    /** Posts onRequestFilled for a configured zone, onRequestNotFilled otherwise. */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
            AdColonyAdOptions options) {
        if (listener == null) {
            return false;
        }
        // Any zone named in configure is filled at once, with no network request, unlike the
        // AdColony SDK, which fetches ads from its servers.
        final boolean known = sZones.contains(zoneId);
        post(new Runnable() {
            @Override
            public void run() {
                if (known) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
        return true;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
