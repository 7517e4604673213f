/* Stand-in for the Vungle SDK (com.vungle.publisher): per-placement ad events. */
package com.vungle.publisher;

public interface VungleAdEventListener {

    void onAdEnd(String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placement);

    void onUnableToPlayAd(String placement, String reason);

    void onAdAvailabilityUpdate(String placement, boolean isAdAvailable);
}
