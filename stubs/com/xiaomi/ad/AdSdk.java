/* Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): records init and debug calls; no real ads. */
package com.xiaomi.ad;

import android.content.Context;

public class AdSdk {

    private static boolean sInitialized;
    private static String sAppKey;
    private static boolean sDebugOn;

    public static void initialize(Context context, String appKey) {
        sInitialized = true;
        sAppKey = appKey;
    }

    public static void setDebugOn() {
        sDebugOn = true;
    }
}
