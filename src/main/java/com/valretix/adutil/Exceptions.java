/*
 * Reports an SDK usage error by logging it at error level under its own tag; nothing is thrown.
 */
package com.valretix.adutil;

import com.valretix.common.utils.LogUtil;

/**
 * Logs an SDK usage error.
 */
public class Exceptions {

    private static final String TAG = "ValretixAds_Exceptions";

    public static void error(String msg) {
        LogUtil.e(TAG, msg);
    }
}
