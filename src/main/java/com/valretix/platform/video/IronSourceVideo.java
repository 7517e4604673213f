/*
 * Adapts the IronSource rewarded-video SDK to the VideoEventListener callbacks and ReportHelper
 * reports used by the rest of the ad layer. preload first checks that the SDK class loads, then
 * starts a background fetch of the advertiser id and sends a report. On the UI thread it then
 * registers an inner listener and calls IronSource.init, once per instance. show plays only when
 * the SDK reports a video available. From then on the SDK drives the inner listener, which updates
 * mStatusCode and the reward flag and sends each report and callback under the block id stored by
 * show.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 * IronSource广告平台视频广告的实现类
 */

public class IronSourceVideo extends BaseVideoPlatform {


    private static final String TAG = "ValretixAds_IronSourceVideo";

    //融合SDK平台名称
    public static final String NAME = "Supersonic";
    //平台版本号
    public static final String VERSION = "6.7.3";
    //包含该平台核心类的类名
    public static final String CLASS_NAME = "com.ironsource.mediationsdk.IronSource";


    //主Activity对象
    private Activity mActivity;

    //Context
    private Context mContext;

    //当前视频状态码
    private int mStatusCode = 0;

    //上报参数：当前视频广告位ID
    private String mOurBlockId = "";

    //是否获得奖励
    private boolean isReward = false;
    /**
     * Starts as the literal "userId", which preload reads as "not fetched yet". The background
     * thread in preload overwrites it; if that fetch throws, the placeholder stays and the next
     * preload tries again.
     */
    private String adId = "userId";

    /**
     * Set only when preload gets a non-null listener, so a later preload with null keeps the
     * earlier one. Every callback checks it for null.
     */
    private VideoEventListener mVideoEventListener;

    /**
     * Built once inside preload's UI-thread task. Once it is non-null, later preloads skip
     * setUserId, listener registration and IronSource.init.
     */
    private IronSourceVideoListener mIronSourceVideoListener;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    /**
     * 返回当前视频状态码
     */
    public int getStatusCode() {
        // Values set in this class: 0 before preload, 1 after preload, 2 when availability turns
        // true, 3 on open and 4 on show failure.
        LogUtil.i(TAG, "IronSourceVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    /**
     * 返回该平台所需要的权限
     */
    public String[] requiredPermission() {
        return new String[]{};
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String gameId,
                        VideoEventListener listener) {
        try {
            // Class.forName throws when the SDK is absent; the catch then returns before any field
            // is set, so preload does nothing further.
            Class<?> video = Class.forName(CLASS_NAME);
            if (video == null) {
                LogUtil.e(TAG, "IronSourceVideo is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, "IronSourceVideo preload: activity-->" + activity + " appkey-->" + appkey);

        if (listener != null) {
            mVideoEventListener = listener;
        }

        // mContext comes from the first activity only, while mActivity is replaced on every call.
        // The activity must be non-null on the first call because its application context is read
        // here.
        mActivity = activity;
        if (mContext == null) {
            mContext = mActivity.getApplicationContext();
        }

        if ("userId".equals(adId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adId = IronSource.getAdvertiserId(mContext);
                        // Applies the fetched id also when the SDK was set up before it came.
                        IronSource.setUserId(adId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Event "03" is reported on every preload, before init and without a block id.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03")
                .setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // Set before the UI task runs, so getStatusCode returns 1 as soon as preload returns,
        // while init may still be queued.
        mStatusCode = 1;
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIronSourceVideoListener == null) {
                    mIronSourceVideoListener = new IronSourceVideoListener();

                    IronSource.setUserId(adId);
                    IronSource.setRewardedVideoListener(mIronSourceVideoListener);
                    // Because this block runs only once, the appkey from any later preload never
                    // reaches the SDK.
                    IronSource.init(mActivity, appkey);
                }
            }
        });
    }

    /**
     * 显示视频广告
     */
    public void show(final Activity activity, final String mixBlockId, final String ourBlockId) {
        LogUtil.i(TAG, "IronSourceVideo show: " + activity + " " + ourBlockId);
        // A null activity or an empty ourBlockId keeps the values from an earlier call, so later
        // callbacks report under the last non-empty block id.
        if (activity != null) {
            mActivity = activity;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // When no video is available, show sends no report, makes no callback and leaves
        // mStatusCode unchanged.
        if (IronSource.isRewardedVideoAvailable()) {

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            IronSource.showRewardedVideo();
        }
    }

    public void onPause() {
        // Uses the activity from the last preload or non-null show; before either call it is null.
        IronSource.onPause(mActivity);
    }

    public void onResume() {
        IronSource.onResume(mActivity);
    }

    private class IronSourceVideoListener implements RewardedVideoListener {

        /**
         * Marks playback with status 3, reports "05" and tells the caller that the video started.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            LogUtil.d(TAG, "onRewardedVideoAdOpened");

            mStatusCode = 3;
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

        /**
         * Always reports "07", and adds "08" only when onRewardedVideoAdRewarded came first. It
         * then passes the flag to onVideoFinished and clears it. Example: open, rewarded, close
         * gives 05, 07, 08 and onVideoFinished(id, true); open then close gives 05, 07 and false.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            LogUtil.d(TAG, "onRewardedVideoAdClosed");

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (isReward) {
                ReportHelper.Builder builder1 = new ReportHelper.Builder().setEventType("08")
                        .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder1);
            }

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            isReward = false;
        }

        /**
         * Only a change to true is acted on, with status 2, report "04" and onVideoReady. A change
         * to false is only logged, so mStatusCode keeps its last value. Before any show,
         * onVideoReady gets the initial block id.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            LogUtil.d(TAG, "onRewardedVideoAvailabilityChanged: " + available);

            if (available) {
                mStatusCode = 2;

                ReportHelper.Builder builder =
                        new ReportHelper.Builder().setEventType("04")
                                .setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            }
        }

        /**
         * Start and end are only logged; status and reports follow the open and close callbacks
         * instead.
         */
        @Override
        public void onRewardedVideoAdStarted() {
            LogUtil.d(TAG, "onRewardedVideoAdStarted");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            LogUtil.d(TAG, "onRewardedVideoAdEnded");
        }

        /**
         * Only records the reward, which is reported and handed on at close. The placement is used
         * only in the log.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            LogUtil.d(TAG, "onRewardedVideoAdRewarded: " + placement);
            isReward = true;
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            LogUtil.d(TAG, "onRewardedVideoAdShowFailed: " + error.getErrorCode()
                    + " message:" + error.getErrorMessage());

            // A show failure sets status 4 and calls onVideoFailed, but sends no report.
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "code:" + error.getErrorCode() + "   message:" + error.getErrorMessage());
            }

        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            LogUtil.d(TAG, "onRewardedVideoAdClicked: " + placement);

            // Reports "06" and forwards the click without changing the status.
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }
    }

}
