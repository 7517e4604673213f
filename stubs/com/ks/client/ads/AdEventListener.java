/* Stand-in for the Kingsoft ad SDK (com.ks.client.ads): event listener, no real ads. */
package com.ks.client.ads;

public interface AdEventListener {

    void onDownloadStart();

    void onLandingPageClose(boolean isReward);

    void onVideoStart();

    void onVideoCompletion(boolean isReward);

    void onVideoClose(int page);

    void onVideoError(String message);

    void onNetRequestError(String message);

    void onAdExist(boolean isExist, long count);

    void onVideoCached(boolean success);
}
