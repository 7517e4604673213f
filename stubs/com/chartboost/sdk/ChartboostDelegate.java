/* Stand-in for the Chartboost SDK (com.chartboost.sdk): delegate whose callbacks do nothing unless
 * overridden; no real ads. */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

    public void didCacheRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public void didInitialize() {
    }

    public boolean shouldDisplayRewardedVideo(String location) {
        return true;
    }
}
