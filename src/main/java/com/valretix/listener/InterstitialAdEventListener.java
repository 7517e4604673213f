/*
 * Callbacks from an interstitial or native adapter; each carries our blockId, and onAdShow also
 * names the platform.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * 插屏及原生平台回调
 */
public interface InterstitialAdEventListener {

    void onCacheReady(String blockId);

    void onAdShow(String blockId, String platformName);

    void onAdClick(String blockId);

    void onAdClose(String blockId);

    void onAdFailed(String blockId, ValretixAdsError error, String msg);
}
