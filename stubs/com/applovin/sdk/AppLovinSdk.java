/* Stand-in for the AppLovin SDK (com.applovin.sdk): remembers that it was initialised, no real ads. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static boolean sInitialized;

    public static void initializeSdk(Context context) {
        sInitialized = context != null;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
