/* Stand-in for the AdColony SDK (com.adcolony.sdk): the reward for a played zone, no real ads. */
package com.adcolony.sdk;

public class AdColonyReward {

    private final String mZoneId;

    AdColonyReward(String zoneId) {
        mZoneId = zoneId;
    }

    public String getZoneID() {
        return mZoneId;
    }
}
