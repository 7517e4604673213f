/* Stand-in for the Tapjoy SDK (com.tapjoy): connect listener, no real ads. */
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
