/*
 * Callbacks a rewarded video ad reports through, each keyed by the block id the app asked for.
 */
package com.valretix;

/**
 * 激励视频广告的回调
 */
public interface IValretixAdsListener {

    void onAdsReady(String blockId);

    void onAdsPresent(String blockId);

    void onAdsDismissed(String blockId, ValretixAds.FinishState state);

    void onAdsClick(String blockId);

    void onAdsFailure(String blockId, ValretixAdsError error, String msg);
}
