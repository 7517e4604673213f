/* Stand-in for the Meizu ad SDK (com.meizu.advertise.api): interstitial callbacks; no real ads. */
package com.meizu.advertise.api;

public interface ClosableAdListener {
    void onExposure();

    void onClick();

    void onClose();

    void onLoadFinished();

    void onNoAd(long code);

    void onError(String msg);
}
