/*
 * Adapts the Lenovo VideoAdvert SDK to the VideoEventListener callbacks and ReportHelper reports.
 * preload checks for the SDK class and initialises LestoreAD once per process through a shared
 * flag. On the first call per instance it builds a VideoAdvert with an inner listener and loads
 * it; later preloads reload only when the status is not 1. show reports and asks the VideoAdvert
 * to play on the UI thread. The inner listener sets mStatusCode and the reward flag and reports
 * load, dismiss and failure.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lestore.ad.sdk.LestoreAD;
import com.lestore.ad.sdk.VideoAdvert;
import com.lestore.ad.sdk.listener.VideoAdvertListener;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 * LenovoAd广告平台视频广告的实现类
 */

public class LenovoAdVideo extends BaseVideoPlatform {


    private static final String TAG = "ValretixAds_LenovoVideo";

    //融合SDK平台名称
    public static final String NAME = "LenovoAd";

    //平台版本号
    public static final String VERSION = "3.3";
    //包含该平台核心类的类名
    public static final String CLASS_NAME = "com.lestore.ad.sdk.VideoAdvert";


    // 上下文
    private Context mContext;


    //当前视频状态码
    private int mStatusCode = 0;

    //主Activity对象
    private Activity mActivity;

    //上报参数：当前视频广告位ID
    private String mOurBlockId = "";

    /**
     * Built in the posted UI task, so it stays null until that task has run; show and the reload
     * path check it for null.
     */
    private VideoAdvert mVideoAdvert;

    //是否获得奖励
    private boolean isReward;

    /**
     * Assigned inside the posted UI task, so preload's null check on it passes until that task has
     * run.
     */
    private LenovoListener mLenovoListener;

    /**
     * Replaced on each preload that has a non-null activity.
     */
    private VideoEventListener mVideoEventListener;

    private String mAppKey;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    /**
     * 返回当前视频状态码
     */
    public int getStatusCode() {
        // Values set in this class: 0 before loading, 1 loading, 2 loaded, 3 once show's task runs
        // and 4 when a request failed.
        LogUtil.i(TAG, "LenovoVideo getStatusCode: " + mStatusCode);

        return mStatusCode;
    }


    /**
     * 返回该平台所需要的权限
     */
    public String[] requiredPermission() {
        return new String[]{};
    }


    /**
     * 加载视频广告
     */
    public void preload(final Activity activity, String appkey, final String blockId, String gameId,
                        VideoEventListener listener) {
        try {
            // Class.forName throws when the SDK is absent, so the catch returns before any field
            // is set.
            Class<?> video = Class.forName(CLASS_NAME);
            if (video == null) {
                LogUtil.e(TAG, "Lenovo is not exist!");
                throw new RuntimeException("Lenovo is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, "Lenovo preload: " + activity + " " + appkey + " " + blockId + " " + gameId);

        // With a null activity preload only logs and does nothing more.
        if (activity != null) {
            if (mContext == null) {
                mContext = activity.getApplicationContext();
            }

            mVideoEventListener = listener;
            mActivity = activity;

            mAppKey = appkey;

            // 初始化联想广告SDK（全局只初始化一次）
            if (mLenovoListener == null) {

                // lenovoStatus is a static flag in ValretixAdsConfig, so LestoreAD.init runs once per
                // process across all instances. The flag is set before posting, so only one init
                // task is queued.
                if (!ValretixAdsConfig.lenovoStatus) {
                    ValretixAdsConfig.lenovoStatus = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LestoreAD.init(mContext);
                        }
                    });
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLenovoListener = new LenovoListener();
                        //实例化参数1 Activity上下文 ，参数2 广告位ID，参数三广告事件监听器
                        mVideoAdvert = new VideoAdvert(mActivity, blockId, mLenovoListener);
                        mVideoAdvert.loadVideoAd();
                    }
                });


                // Status 1 and report "03" come right after posting, before the load task runs.
                mStatusCode = 1;//开始视频缓存
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03")
                        .setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            } else {
                // Reloads only when a VideoAdvert exists and the status is not 1, so a preload
                // during a load does nothing. Example: after a failure (4) or a show (3),
                // loadVideoAd runs again, but this path neither sets status 1 nor reports "03".
                if (mStatusCode != 1 && mVideoAdvert != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVideoAdvert.loadVideoAd();
                        }
                    });
                }
            }
        }
    }


    /**
     * 显示视频广告
     */
    public void show(Activity activity, final String mixBlockId, final String ourBlockId) {
        LogUtil.i(TAG, "LenovoVideo show: " + activity);

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Uses mActivity from preload rather than the argument, so show does nothing before any
        // preload with an activity.
        if (mActivity != null) {
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status 2 is not checked: showVideoAd is called whenever a VideoAdvert
                    // exists, and status 3 is set either way.
                    if (mVideoAdvert != null) {
                        mVideoAdvert.showVideoAd();
                    }
                    mStatusCode = 3;
                }
            });
        }
    }


    public void onDestroy() {
        if (mVideoAdvert != null) {
            mVideoAdvert.destroy();
        }
    }


    private class LenovoListener implements VideoAdvertListener {


        @Override
        public void onVideoRequestSuccess() { //视频请求成功，
            LogUtil.d(TAG, "onVideoRequestSuccess");


            // Sets status 2 and reports "04" but calls no VideoEventListener method, so readiness
            // shows only through getStatusCode.
            mStatusCode = 2;//缓存可用
            ReportHelper.Builder builder =
                    new ReportHelper.Builder().setEventType("04")
                            .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
        }


        @Override
        public void onVideoShowSuccess() {
            LogUtil.d(TAG, "onVideoShowSuccess");

            // A successful show counts as rewarded; no separate reward callback is handled here.
            isReward = true;
        }


        @Override
        public void onVideoDismiss() {
            LogUtil.d(TAG, "onVideoDismiss");

            // Dismiss sends every end-of-view report in the order 05, then 08 when rewarded, then
            // 07. It then calls onVideoStarted and onVideoFinished back to back, as no start is
            // forwarded anywhere else. Example: show success then dismiss gives 05, 08, 07 and
            // onVideoFinished(id, true).
            ReportHelper.Builder builder =
                    new ReportHelper.Builder().setEventType("05").
                            setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (isReward) {
                ReportHelper.Builder builder1 = new ReportHelper.Builder()
                        .setEventType("08").setBlockId(mOurBlockId)
                        .setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder1);
            }
            ReportHelper.Builder builder3 = new ReportHelper.Builder()
                    .setEventType("07").setBlockId(mOurBlockId)
                    .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder3);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            isReward = false;
        }

        @Override
        public void onVideoRequestFailed(String error) { //视频广告请求失败

            LogUtil.d(TAG, "onVideoRequestFailed-->" + error);
            // Sets status 4 and clears the reward, so the next preload reloads because the status
            // is no longer 1.
            mStatusCode = 4;//缓存失败
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        error);
            }
            isReward = false;
        }
    }
}
