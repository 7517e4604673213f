/*
 * Counts how often each key was shown on the current day, storing "yyyyMMdd:count" per key, so a
 * value stamped with any other day reads as zero.
 */
package com.valretix.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.valretix.properties.ClientProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts shows per key and day, in SharedPreferences "ValretixAds_show_limit".
 */
public class ShowLimitHelper {

    private static final String PREFS = "ValretixAds_show_limit";

    private static SharedPreferences prefs() {
        // Requires ClientProperties.init to have run first; before that the context is null.
        return ClientProperties.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static synchronized void updateShowLimit(String key) {
        // Takes the same class lock as getShowCount, so two updates don't interleave their read
        // and write. A count of 2 today becomes 3, while a count from an earlier day restarts at
        // 1.
        prefs().edit().putString(key, today() + ":" + (getShowCount(key) + 1)).apply();
    }

    /**
     * Shows counted for key today.
     */
    public static synchronized int getShowCount(String key) {
        String value = prefs().getString(key, "");
        String prefix = today() + ":";
        return value.startsWith(prefix) ? Integer.parseInt(value.substring(prefix.length())) : 0;
    }
}
