/*
 * Small reads of the app and device environment: permission checks, screen orientation, ANDROID_ID
 * and a three-way network label built on NetworkUtil.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 设备及应用环境
 */
public class ContextUtil {

    public static boolean checkPermission(Context context, String permission) {
        // A null context counts as not granted instead of throwing.
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null from Settings becomes an empty string, so callers need no null check.
        return id == null ? "" : id;
    }

    /**
     * @return "wifi", "mobile" or "none"
     */
    public static String getSimpleNetwork(Context context) {
        switch (NetworkUtil.getNetworkType(context)) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            // NETWORK_NONE, which also covers a null context and no connected network, gives
            // "none".
            default:
                return "none";
        }
    }
}
