/* Stand-in for the Gionee (Jinli) ad SDK (com.gionee.ad.sspsdk): records the init call; no real ads. */
package com.gionee.ad.sspsdk;

import android.content.Context;

public class HjAdManager {

    private static boolean sInited;
    private static String sAppKey;
    private static boolean sDebug;

    public static void init(Context context, String appKey, boolean debug) {
        sInited = true;
        sAppKey = appKey;
        sDebug = debug;
    }
}
