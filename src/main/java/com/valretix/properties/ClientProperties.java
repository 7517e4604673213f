/*
 * Static state for the whole process: init stores the application context and app key, which the
 * getters return. Both are null until init runs, and a second init replaces both.
 */
package com.valretix.properties;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Values shared across the SDK, set by ValretixAds.init.
 */
public class ClientProperties {

    /**
     * The ad objects registered by type, e.g. "video".
     */
    public static Map<String, Object> sdkMap = new HashMap<>();

    /**
     * Locale.US fixes the digits and pattern output whatever the device locale is.
     */
    public static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static Context sApplicationContext;

    private static String sAppKey;

    public static void init(Context applicationContext, String appKey) {
        sApplicationContext = applicationContext;
        sAppKey = appKey;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
