/* Stand-in for the Mobvista SDK (com.mobvista.msdk.out): one loaded native ad; no real ads. */
package com.mobvista.msdk.out;

public class Campaign {

    private final String mAppName;
    private final String mAppDesc;
    private final String mIconUrl;
    private final String mImageUrl;

    Campaign(String appName, String appDesc, String iconUrl, String imageUrl) {
        mAppName = appName;
        mAppDesc = appDesc;
        mIconUrl = iconUrl;
        mImageUrl = imageUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppDesc() {
        return mAppDesc;
    }
}
