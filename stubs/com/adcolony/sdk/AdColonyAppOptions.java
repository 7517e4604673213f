/* Stand-in for the AdColony SDK (com.adcolony.sdk): app options, no real ads. */
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private String mUserId;

    public AdColonyAppOptions setUserID(String userId) {
        mUserId = userId;
        return this;
    }
}
