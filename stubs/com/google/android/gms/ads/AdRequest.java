/* Stand-in for the AdMob SDK (com.google.android.gms.ads): an empty ad request, no real ads. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
