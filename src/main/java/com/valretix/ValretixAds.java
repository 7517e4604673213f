/*
 * Sets up the SDK: ClientProperties receives the application context and app key, and the native
 * image folder is defaulted and created. isInit reports whether init has run. A call with a null
 * activity or an empty key only logs an error and leaves the flag as it was.
 */
package com.valretix;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;
import com.valretix.properties.ClientProperties;

import java.io.File;

/**
 * SDK 入口，所有接口调用前需先初始化
 */
public class ValretixAds {

    private static final String TAG = "ValretixAds_ValretixAds";

    private static boolean sInit = false;

    public enum FinishState {
        COMPLETED, SKIPPED, ERROR
    }

    public static void init(Activity activity, String appKey) {
        if (activity == null || TextUtils.isEmpty(appKey)) {
            LogUtil.e(TAG, "init params error");
            return;
        }
        ClientProperties.init(activity.getApplicationContext(), appKey);
        if (TextUtils.isEmpty(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH)) {
            File dir = new File(activity.getApplicationContext().getFilesDir(), "valretix_native");
            ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH = dir.getAbsolutePath() + "/";
        }
        // Runs for a path the app set before init as well, not only for the default one.
        new File(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH).mkdirs();
        sInit = true;
        LogUtil.i(TAG, "init appKey: " + appKey);
    }

    public static boolean isInit() {
        return sInit;
    }
}
