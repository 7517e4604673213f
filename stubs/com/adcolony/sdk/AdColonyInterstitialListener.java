/* Stand-in for the AdColony SDK (com.adcolony.sdk): interstitial callbacks, no real ads. */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onExpiring(AdColonyInterstitial ad);

    public abstract void onOpened(AdColonyInterstitial ad);

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public abstract void onRequestNotFilled(AdColonyZone zone);

    public void onClosed(AdColonyInterstitial ad) {
    }
}
