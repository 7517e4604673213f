/* Stand-in for the AdColony SDK (com.adcolony.sdk): reward callback, no real ads. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
