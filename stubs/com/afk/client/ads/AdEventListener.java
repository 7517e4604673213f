/* Stand-in for the Yezi ad SDK (com.afk.client.ads): event listener, no real ads. */
package com.afk.client.ads;

public interface AdEventListener {

    void onAdExist(boolean isExist, long count);

    void onLandingPageClose(boolean isClick);

    void onVideoCompletion(boolean reward);

    void onVideoError(String message);

    void onVideoCached(boolean success);

    void onNetRequestError(String message);

    void onVideoClose(int isComplete);

    void onVideoStart();

    void onDownloadStart();
}
