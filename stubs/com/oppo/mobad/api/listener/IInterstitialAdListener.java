/* Stand-in for the Oppo ad SDK (com.oppo.mobad.api.listener): interstitial callbacks; no real ads. */
package com.oppo.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(String msg);

    void onAdClick();

    void onAdClose();
}
