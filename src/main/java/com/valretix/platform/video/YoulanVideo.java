/*
 * Adapts a third-party rewarded-video SDK to the BaseVideoPlatform contract. preload checks that
 * the SDK class loads, then on the UI thread initialises the SDK manager and builds a fresh
 * RewardedVideo. show plays the ad only after it has reported ready. The inner VideoListener
 * receives SDK callbacks, updates the shared mStatusCode, sends ReportHelper events and forwards
 * them to the VideoEventListener. The expected order is preload, wait until getStatusCode returns
 * 2, then show; after the ad browser closes the ad is destroyed, so preload must run again.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.youlan.youlansdk.AdManager;
import com.youlan.youlansdk.listeners.AdManagerListener;
import com.youlan.youlansdk.listeners.RewardedVideoListener;
import com.youlan.youlansdk.views.ad.RewardedVideo;

/**
 * 友蓝视频
 */
public class YoulanVideo extends BaseVideoPlatform {

    /**用于判断是否集成该平台SDK*/
    public static final String CLASS_NAME               = "com.youlan.youlansdk.views.ad.RewardedVideo";
    /**平台名*/
    public static final String NAME                     = "Youlan";
    /**版本*/
    public static final String VERSION                  = "1.0.6";
    /**日志*/
    private static final String TAG                      = "ValretixAds_YoulanVideo";


    /**
     * Read by the platform through getStatusCode: 0 until preload, 1 once preload starts, 2 after
     * onAdReady, 3 after browserClosed, 4 on failure or a null activity. show plays only at 2.
     */
    private int mStatusCode = 0;
    /**
     * Block id from the latest show call, used as the id in reports and listener callbacks. It
     * stays empty until show passes a non-empty id, so onAdReady before any show reports an empty
     * id.
     */
    private String mOurBlockId = "";

    private Activity mActivity;
    /**
     * Ad space id given to the SDK. A later preload that passes an empty id keeps the earlier
     * value.
     */
    private String mBlockId;
    private VideoEventListener mVideoEventListener;
    private RewardedVideo mRewardedVideo;
    /**
     * Set by finished, then read and cleared by browserClosed, so a reward counts only for a video
     * that played to the end before its browser closed.
     */
    private boolean isReward = false;
    private boolean isInit = false;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "YoulanVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, final String appkey, String blockId, String extra, VideoEventListener videoEventListener) {
        try {
            // Class.forName throws when the SDK is not bundled. The catch then returns without
            // touching the status, so getStatusCode keeps its previous value.
            final Class<?> youlanClazz = Class.forName(CLASS_NAME);
            if (youlanClazz == null) { return; }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (activity == null) {
            mStatusCode = 4;
            return;
        }
        mActivity = activity;
        if (!TextUtils.isEmpty(blockId)){
            mBlockId= blockId;
        }
        // A null listener leaves the one from an earlier preload in place.
        if (videoEventListener != null){
            mVideoEventListener = videoEventListener;
        }
        LogUtil.i(TAG, "YoulanVideo preload: " + mBlockId);
        mStatusCode = 1;
        ReportHelper.Builder requestBuilder = new ReportHelper.Builder().setEventType("03").setDspId(YoulanVideo.NAME).setDspVersion(YoulanVideo.VERSION);
        ReportHelper.getInstance().reportVideo(requestBuilder);

        // runOnUiThread either runs the task at once or queues it, so the two tasks keep their
        // posting order and the manager init is issued before the RewardedVideo is created.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    AdManager manager = AdManager.getInstance();
                    // The appkey from preload becomes the SDK client id. The init callbacks below
                    // only log and do not change mStatusCode.
                    AdManager.setClientId(appkey);
                    AdManager.setManagerListener(new AdManagerListener() {
                        @Override
                        public void initFailed() {
                            LogUtil.d(TAG,"initFailed");
                        }

                        @Override
                        public void initSuccess() {
                            LogUtil.d(TAG,"initSuccess");
                        }
                    });

                    manager.init(mActivity);

                }
            }
        });

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An earlier ad is destroyed before the new one replaces it, so repeated preloads
                // hold one live RewardedVideo.
                if (null != mRewardedVideo) {
                    mRewardedVideo.onDestroy();
                    mRewardedVideo = null;
                }
                VideoListener videoListener = new VideoListener();
                mRewardedVideo = new RewardedVideo(mActivity);
                mRewardedVideo.setSize(1280, 720);
                mRewardedVideo.setMnd(15);
                mRewardedVideo.setMxd(30);
                mRewardedVideo.setAdSpaceId(mBlockId);
                mRewardedVideo.setListener(videoListener);
                // The outcome of start arrives through the VideoListener set just above.
                mRewardedVideo.start();

            }
        });

    }

    @Override
    public void show(final Activity activity, String blockType, String blockId) {

        LogUtil.i(TAG, "YoulanVideo show: " +  blockType + "   " +blockId);
        if (!TextUtils.isEmpty(blockId)){
            mOurBlockId = blockId;
        }
        // Showing needs all three: an ad object (browserClosed nulls it), status 2 from onAdReady,
        // and the SDK confirming it still holds an ad. Otherwise the call does nothing and no
        // listener is notified.
        if (mRewardedVideo != null && mStatusCode == 2 && mRewardedVideo.hasAd()){
            ReportHelper.Builder showBuilder = new ReportHelper.Builder().setEventType("14").setBlockId(mOurBlockId).setDspId(YoulanVideo.NAME).setDspVersion(YoulanVideo.VERSION);
            ReportHelper.getInstance().reportVideo(showBuilder);
            // showAdActivity runs on the UI thread of the activity passed to show, which may
            // differ from the one given to preload.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardedVideo.showAdActivity();
                }
            });
        }
    }

    /**
     * Resetting the status to 0 makes show refuse to play until a new preload leads to onAdReady.
     */
    public void onDestroy() {
        if (null != mRewardedVideo) {
            mRewardedVideo.onDestroy();
            // The next preload builds a new ad.
            mStatusCode = 0;
        }
    }

    /**
     * Pause and resume are forwarded to the current ad only; with no ad they do nothing.
     */
    public void onPause() {
        if (null != mRewardedVideo) {
            mRewardedVideo.onPause();
        }
    }

    public void onResume() {
        if (null != mRewardedVideo) {
            mRewardedVideo.onResume();
        }
    }

    /**
     * 回调接口
     */
    private class VideoListener implements RewardedVideoListener {

        @Override
        public void wasSuccessfulView() {
            LogUtil.d(TAG, "wasSuccessfulView");
        }

        @Override
        public void onAdReady() {
            LogUtil.d(TAG, "onAdReady");
            // Readiness is recorded before the listener hears of it, so a show called from inside
            // onVideoReady passes the status check.
            mStatusCode = 2;
            ReportHelper.Builder readyBuilder = new ReportHelper.Builder().setEventType("04").setDspId(YoulanVideo.NAME).setDspVersion(YoulanVideo.VERSION);
            ReportHelper.getInstance().reportVideo(readyBuilder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoReady(mOurBlockId);
            }
        }

        @Override
        public void onPlayStarted(final int time, final boolean repeatedShow) {
            LogUtil.d(TAG, "onPlayStarted: " + time +"   " + repeatedShow);

            // The SDK flags repeated starts. Only the first start of a showing is reported and
            // forwarded, so onVideoStarted fires once per show.
            if (!repeatedShow) {
                ReportHelper.Builder startBuilder = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(YoulanVideo.NAME).setDspVersion(YoulanVideo.VERSION);

                ReportHelper.getInstance().reportVideo(startBuilder);
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoStarted(mOurBlockId,NAME);
                }
            }
        }

        @Override
        public void finished() {
            LogUtil.d(TAG, "finished");
            isReward = true;
        }

        @Override
        public void closed() {
            LogUtil.d(TAG, "closed");
        }

        @Override
        public void browserClosed() {
            LogUtil.d(TAG, "browserClosed");
            // Status 3 and the null reference make show refuse until the next preload builds a new
            // ad and that ad reports ready.
            mStatusCode = 3;
            if (null != mRewardedVideo) {
                mRewardedVideo.onDestroy();
                mRewardedVideo = null;
            }

            ReportHelper.Builder closeBuilder = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(YoulanVideo.NAME).setDspVersion(YoulanVideo.VERSION);
            ReportHelper.getInstance().reportVideo(closeBuilder);

            // Example: finished followed by browserClosed sends the close report, then the reward
            // report, then onVideoFinished(id, true). browserClosed without finished sends only
            // the close report and passes false.
            if (isReward){
                ReportHelper.Builder callbackBuilder = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(YoulanVideo.NAME).setDspVersion(YoulanVideo.VERSION);
                ReportHelper.getInstance().reportVideo(callbackBuilder);
            }

            if (mVideoEventListener != null){
                mVideoEventListener.onVideoFinished(mOurBlockId,isReward);
            }
            // Cleared after notifying, so the next ad starts unrewarded.
            isReward = false;
        }

        @Override
        public void failed(String message) {
            LogUtil.d(TAG, "failed: " + message);
            // Status 4 makes show refuse, and only a new preload rebuilds the ad. The listener
            // always gets INTERNAL_ERROR, with the SDK message as detail.
            mStatusCode = 4;

            if (mVideoEventListener != null){
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, message);
            }

        }
    }
}
