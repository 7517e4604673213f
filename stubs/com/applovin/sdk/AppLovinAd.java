/* Stand-in for the AppLovin SDK (com.applovin.sdk): an ad handed to the callbacks, no real ads. */
package com.applovin.sdk;

public interface AppLovinAd {
}
