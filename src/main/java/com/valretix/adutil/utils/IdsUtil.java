package com.valretix.adutil.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * App identifiers sent with the config request.
 */
public class IdsUtil {

    /**
     * The app's channel, from the manifest meta-data "ValretixAds_CHANNEL"; "default" when absent.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("ValretixAds_CHANNEL") != null) {
                return String.valueOf(meta.get("ValretixAds_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "default";
    }
}
