/* Stand-in for the AdMob SDK (com.google.android.gms.ads.reward): the reward handed to
 * onRewarded, no real ads. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
