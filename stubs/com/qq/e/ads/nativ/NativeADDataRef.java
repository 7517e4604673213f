/* Stand-in for the GDT native SDK (com.qq.e.ads.nativ): one loaded ad's data; it records exposure
   and click instead of reporting them; no real ads. */
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {

    private final String mTitle;
    private final String mDesc;
    private final int mScore;
    private final boolean mIsApp;
    private final String mIconUrl;
    private final String mImgUrl;

    /** Set once onExposured / onClicked has been called. */
    public boolean exposured;
    public boolean clicked;

    NativeADDataRef(String title, String desc, int score, boolean isApp, String iconUrl, String imgUrl) {
        mTitle = title;
        mDesc = desc;
        mScore = score;
        mIsApp = isApp;
        mIconUrl = iconUrl;
        mImgUrl = imgUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getAPPScore() {
        return mScore;
    }

    public boolean isAPP() {
        return mIsApp;
    }

    public void onExposured(View view) {
        exposured = true;
    }

    public void onClicked(View view) {
        clicked = true;
    }
}
