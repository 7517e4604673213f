package com.valretix;

/**
 * SDK settings an app may change before ValretixAds.init.
 */
public class ValretixAdsConfig {

    /**
     * Logs the interface calls in AcceptanceTools and opens its panel when the config arrives.
     */
    public static boolean DEV_MODE = false;

    /**
     * The ad server's base URL: config sync and event reports go there.
     */
    public static String SERVER_URL = "http://127.0.0.1:8080";

    /**
     * Folder for native ad images, ending in "/". Set by ValretixAds.init when empty.
     */
    public static String AD_NATIVE_PLATFORM_PATH = "";

    /**
     * Whether each SDK shared by several adapters has been initialised.
     */
    public static boolean oppoStatus = false;
    public static boolean lenovoStatus = false;
    public static boolean mobvistaStatus = false;
}
