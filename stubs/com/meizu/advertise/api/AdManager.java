/* Stand-in for the Meizu ad SDK (com.meizu.advertise.api): records the init call; no real ads. */
package com.meizu.advertise.api;

import android.content.Context;

public class AdManager {

    private static boolean sInited;
    private static String sAppKey;

    public static void init(Context context, String appKey) {
        sInited = true;
        sAppKey = appKey;
    }
}
