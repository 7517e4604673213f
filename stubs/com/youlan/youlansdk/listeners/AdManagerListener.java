/* Stand-in for the Youlan SDK (com.youlan.youlansdk.listeners): init listener, no real ads. */
package com.youlan.youlansdk.listeners;

public interface AdManagerListener {

    void initFailed();

    void initSuccess();
}
