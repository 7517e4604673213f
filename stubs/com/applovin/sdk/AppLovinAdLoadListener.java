/* Stand-in for the AppLovin SDK (com.applovin.sdk): load callbacks, no real ads. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
