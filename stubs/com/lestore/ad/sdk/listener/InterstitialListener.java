/* Stand-in for the Lenovo ad SDK (com.lestore.ad.sdk.listener): interstitial listener, no real ads. */
package com.lestore.ad.sdk.listener;

public interface InterstitialListener {

    void onInterstitialDismiss();

    void onInterstitialRequestFailed(String error);

    void onInterstitialShowSuccess(String msg);
}
