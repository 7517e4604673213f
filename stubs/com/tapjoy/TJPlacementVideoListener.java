/* Stand-in for the Tapjoy SDK (com.tapjoy): placement video listener, no real ads. */
package com.tapjoy;

public interface TJPlacementVideoListener {

    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
