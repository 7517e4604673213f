/*
 * Adapts the Kingsoft ADSDK singleton to the VideoEventListener callbacks and ReportHelper
 * reports. preload checks for the SDK class. On the UI thread it then sets up the SDK with an
 * inner listener once, and either marks an already cached ad as playable or starts a load. show
 * plays only at status 2. The inner listener moves mStatusCode through 2, 3 and 4, holds the
 * reward flag from completion until close, and reports each step. onDestroy releases the SDK and
 * clears the listener and status, so the next preload sets everything up again.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ks.client.ads.ADSDK;
import com.ks.client.ads.AdEventListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 * Kingsoft广告平台视频广告的实现类
 */

public class KingsoftVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_KingsoftVideo";

    // 上下文
    private Context mContext;
    //融合SDK平台名称
    public static final String NAME = "Kingsoft";
    //平台版本号
    public static final String VERSION = "3.3.0";
    //包含该平台核心类的类名
    public static final String CLASS_NAME = "com.ks.client.ads.ADSDK";
    //上报参数：当前视频广告位ID
    private String mOurBlockId = "";
    //主Activity对象
    private Activity mActivity;
    //当前视频状态码
    private int mStatusCode = 0;
    /**
     * Block id from the last preload, passed to ADSDK.init. It differs from mOurBlockId, which
     * show sets and which every report and callback uses.
     */
    private String mBlockId;


    /**
     * Set by onVideoCompletion when the SDK reports a reward, then read and cleared in
     * onLandingPageClose. While it is true, onVideoStart skips its report.
     */
    private boolean isReward = false;
    /**
     * Non-null after the first setup on the UI thread; onDestroy clears it.
     */
    private KingsoftAdEventListener mListener;
    /**
     * Replaced on every preload, even by null, in which case no callbacks are made.
     */
    private VideoEventListener mVideoEventListener;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    /**
     * 返回当前视频状态码
     */
    public int getStatusCode() {
        // Values set in this class: 0 before preload or after onDestroy, 1 while loading, 2
        // playable, 3 started and 4 failed.
        return mStatusCode;
    }

    /**
     * 加载视频广告
     */
    public void preload(final Activity activity, final String appkey, final String blockId,
                        String gameId, VideoEventListener listener) {
        try {
            // Class.forName throws when the SDK is absent, so the catch returns before any field
            // is set.
            Class<?> video = Class.forName(CLASS_NAME);
            if (video == null) {
                throw new RuntimeException(NAME + " is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, NAME + " preload: " + appkey + " " + blockId + " " + gameId);

        mVideoEventListener = listener;
        mActivity = activity;
        // The activity must be non-null, since its application context is read at once.
        mContext = this.mActivity.getApplicationContext();
        mBlockId = blockId;

        LogUtil.i(TAG, "Analysis CACHE_START");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is set inside the posted task, so right after preload returns the status
                // may still hold its previous value.
                mStatusCode = 1;//开始视频缓存

                // The debug flags, the listener and init are set once, and again after onDestroy;
                // later preloads only check the status and load.
                if (mListener == null) {

                    ADSDK.getInstance().setDebug(false).setLogSwitch(true); //设置是否调试及日志开关

                    mListener = new KingsoftAdEventListener();

                    // init gets this call's appkey and mBlockId; values from later preloads reach
                    // the SDK only after onDestroy forces a new init.
                    ADSDK.getInstance().init(mActivity, appkey, mBlockId, mListener);
                }

                // When getAdStatus returns 2, the ad is marked playable without a load and without
                // onVideoCached, so no "04" report or onVideoReady follows.
                if (ADSDK.getInstance().getAdStatus(mActivity) == 2) {//视频可播放
                    mStatusCode = 2;//缓存可用
                } else {//加载视频
                    ADSDK.getInstance().load(mActivity);
                }
            }
        });
    }

    /**
     * 显示视频广告
     */
    public void show(final Activity activity, final String mixBlockId, final String ourBlockId) {

        LogUtil.d(TAG, NAME + " show-->" + ourBlockId);

        // An empty ourBlockId keeps the earlier block id for reports and callbacks.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // Any other status returns silently with no report or callback. Status 3 from a started
        // video also blocks a second show until a cache or preload sets 2 again.
        if (mStatusCode == 2) { //可播放视频
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14").setBlockId(mOurBlockId)
                    .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            // The activity argument is used only to post the SDK call; it is not stored, and it
            // must be non-null.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADSDK.getInstance().showAdVideo(activity);
                }
            });

        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    public void onPause() {
        // Both lifecycle calls use mActivity from the last preload.
        ADSDK.getInstance().onPause(mActivity);
    }

    public void onResume() {
        ADSDK.getInstance().onResume(mActivity);
    }

    public void onDestroy() {
        ADSDK.getInstance().release(mActivity);
        // The next preload initialises the SDK with a listener again.
        mListener = null;
        // With status 0, show does nothing until a new preload makes an ad playable.
        mStatusCode = 0;
    }

    private class KingsoftAdEventListener implements AdEventListener {

        @Override
        public void onDownloadStart() {
            LogUtil.d(TAG, "Kingsoft onDownloadStart");
        }

        /**
         * Common finish path, also reached from onVideoClose. It sends "08" only when rewarded,
         * passes the flag to onVideoFinished and then clears it. Example: onVideoCompletion(true)
         * then a close gives 07, 08 and onVideoFinished(id, true).
         */
        @Override
        public void onLandingPageClose(boolean isRewarded) {
            LogUtil.d(TAG, "Kingsoft onLandingPageClose-->" + isRewarded);
            // The reward comes from the isReward field, not from the isRewarded argument.
            if (isReward) {
                ReportHelper.Builder builder2 = new ReportHelper.Builder()
                        .setEventType("08").setBlockId(mOurBlockId)
                        .setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder2);
            }

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            isReward = false;
        }

        @Override
        public void onVideoStart() {
            LogUtil.d(TAG, "Kingsoft onVideoStart-->");
            // A start is neither reported nor forwarded while a completed video's reward has not
            // yet been consumed by a close. Status 3 is set only when a listener is present.
            if (!isReward) {
                ReportHelper.Builder builder =
                        new ReportHelper.Builder().setEventType("05").
                                setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                if (mVideoEventListener != null) {
                    mStatusCode = 3; //缓存已播放
                    mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                }
            }
        }

        @Override
        public void onVideoCompletion(boolean isRewarded) {
            LogUtil.d(TAG, "Kingsoft onVideoCompletion-->" + isRewarded);
            // A false argument never clears an earlier true; only onLandingPageClose resets the
            // flag.
            if (isRewarded) {
                isReward = true;
            }

            // "07" is reported on every completion, rewarded or not.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07").setBlockId(mOurBlockId)
                    .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

        }

        @Override
        public void onVideoClose(int page) {
            LogUtil.d(TAG, "Kingsoft onVideoClose-->" + page);
            // A close finishes with the reward that onVideoCompletion recorded.
            onLandingPageClose(false);
        }

        @Override
        public void onVideoError(String message) {
            LogUtil.d(TAG, "Kingsoft onVideoError-->" + message);
            // Play errors go to onPlayFailed, while network errors below go to onVideoFailed with
            // INTERNAL_ERROR.
            mStatusCode = 4;//缓存失败
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }

        @Override
        public void onNetRequestError(String message) {
            LogUtil.d(TAG, "Kingsoft onNetRequestError-->" + message);
            mStatusCode = 4;//缓存失败
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        message);
            }
        }

        @Override
        public void onAdExist(boolean isExist, long code) {
            LogUtil.d(TAG, "Kingsoft onAdExist isAdExist-->" + isExist + " code-->" + code);

            // Reports "03" whatever isExist and code are, and leaves the status unchanged.
            ReportHelper.Builder builder =
                    new ReportHelper.Builder().setEventType("03")
                            .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            //用于返回视频是否存在
        }

        @Override
        public void onVideoCached(boolean success) {
            // On success "04" is always reported, but status 2 and onVideoReady happen only with a
            // listener present. On failure status 4 is set with no report or callback.
            if (success) {
                LogUtil.d(TAG, "Kingsoft video cache sucess");
                ReportHelper.Builder builder =
                        new ReportHelper.Builder().setEventType("04")
                                .setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                if (mVideoEventListener != null) {
                    mStatusCode = 2;//缓存可用
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            } else {
                mStatusCode = 4;//缓存失败
                LogUtil.d(TAG, "Kingsoft video cache failure");
            }
        }

    }
}
