package com.valretix.adutil.parser;

/**
 * The native ad an app draws: title, description and local image files.
 */
public class NativeAdBeanPro {
    public String platformName;
    public String ourBlockId;
    public String iconUrl;
    public String imageUrl;
    public String title;
    public String desc;
    public String clickUrl;
    public String adId;
}
