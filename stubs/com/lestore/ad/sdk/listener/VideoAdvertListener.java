/* Stand-in for the Lenovo ad SDK (com.lestore.ad.sdk.listener): video listener, no real ads. */
package com.lestore.ad.sdk.listener;

public interface VideoAdvertListener {

    void onVideoRequestSuccess();

    void onVideoShowSuccess();

    void onVideoDismiss();

    void onVideoRequestFailed(String error);
}
