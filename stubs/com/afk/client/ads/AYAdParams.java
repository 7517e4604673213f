/* Stand-in for the Yezi ad SDK (com.afk.client.ads): init parameters, no real ads. */
package com.afk.client.ads;

public class AYAdParams {

    private boolean mLogSwitch;
    private boolean mCloseShow;
    private String mAppId;
    private String mAdSlotId;
    private AdEventListener mListener;

    public AYAdParams() {
    }

    public AYAdParams setLogSwitch(boolean on) {
        mLogSwitch = on;
        return this;
    }

    public AYAdParams setCloseShow(boolean show) {
        mCloseShow = show;
        return this;
    }

    public AYAdParams setmAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public AYAdParams setmAdSlotId(String adSlotId) {
        mAdSlotId = adSlotId;
        return this;
    }

    public AYAdParams setAdEventListener(AdEventListener listener) {
        mListener = listener;
        return this;
    }

    /** Used by the stand-in ADSDK.init only. */
    AdEventListener getAdEventListener() {
        return mListener;
    }
}
