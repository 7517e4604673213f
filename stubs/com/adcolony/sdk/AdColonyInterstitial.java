/* Stand-in for the AdColony SDK (com.adcolony.sdk): a filled ad that plays once through opened,
 * reward and closed; no real ads. */
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final String mZoneId;
    private final AdColonyInterstitialListener mListener;
    private boolean mShown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        mZoneId = zoneId;
        mListener = listener;
    }

    /** Plays once; returns false if this ad was already shown. */
    public boolean show() {
        if (mShown) {
            return false;
        }
        mShown = true;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                mListener.onOpened(AdColonyInterstitial.this);
                AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                if (rewardListener != null) {
                    rewardListener.onReward(new AdColonyReward(mZoneId));
                }
                mListener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
