/* Stand-in for the Yumi SDK (com.yumi.android.sdk.ads.publish.listener): media listener, no real ads. */
package com.yumi.android.sdk.ads.publish.listener;

public interface IYumiMediaListener {

    void onMediaClicked();

    void onMediaClosed();

    void onMediaExposure();

    void onMediaIncentived();
}
