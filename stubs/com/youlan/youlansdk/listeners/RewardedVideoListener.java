/* Stand-in for the Youlan SDK (com.youlan.youlansdk.listeners): rewarded-video listener, no real ads. */
package com.youlan.youlansdk.listeners;

public interface RewardedVideoListener {

    void wasSuccessfulView();

    void onAdReady();

    void onPlayStarted(int time, boolean repeatedShow);

    void finished();

    void closed();

    void browserClosed();

    void failed(String message);
}
