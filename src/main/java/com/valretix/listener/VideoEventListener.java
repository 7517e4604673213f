/*
 * Callbacks from a video adapter; in VungleVideo, onPlayFailed covers failures when showing, and
 * onVideoFailed covers failures in init or load.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * 视频平台回调
 */
public interface VideoEventListener {

    void onVideoReady(String blockId);

    void onVideoStarted(String blockId, String thirdBlockId);

    void onVideoFinished(String blockId, boolean isFinishedPlaying);

    void onVideoClick(String blockId);

    void onVideoFailed(String blockId, ValretixAdsError type, String msg);

    void onPlayFailed(String blockId);
}
