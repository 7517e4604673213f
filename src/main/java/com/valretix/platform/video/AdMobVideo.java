/*
 * Wraps the AdMob rewarded video SDK behind BaseVideoPlatform. preload stores the listener,
 * context and block id, then on the UI thread creates one SDK instance wired to the inner listener
 * and requests an ad. show reports the event and plays the ad on the UI thread. The inner listener
 * turns SDK callbacks into status codes, report events and VideoEventListener calls, and requests
 * the next ad as soon as one closes. preload must have created mRewardedVideoAd before show or
 * loadRewardedVideoAd run, since both call it directly; onPause, onResume and onDestroy pass the
 * activity lifecycle on to it.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 * 激励视频admob平台
 */
public class AdMobVideo extends BaseVideoPlatform {
    public static final String NAME = "AdMob";
    public static final String VERSION = "11.0.4";
    public static final String CLASS_NAME = "com.google.android.gms.ads.reward.RewardedVideoAd";
    private static final String TAG = "ValretixAds_AdMobVideo";
    /**
     * Written by the SDK callbacks, loadRewardedVideoAd, preload and onDestroy, and read through
     * getStatusCode.
     */
    private int mStatusCode = 0;
    private String mBlockId;
    private Context mContext;
    /**
     * Stays empty until show passes a non-empty id; every later report and listener callback
     * carries this id.
     */
    private String mOurBlockId = "";
    private Activity mActivity;

    private RewardedVideoAd mRewardedVideoAd;
    private RewardedVideoAdListener mRewardedVideoAdListener;

    private VideoEventListener mVideoEventListener;

    /**
     * onRewarded sets it and the close callback reads and then clears it, so a reward never
     * carries over into the next view.
     */
    private boolean isReward = false;//是否触发奖励

    /**
     * Translates SDK callbacks into report events, mStatusCode changes and VideoEventListener
     * notifications; preload creates one instance and reuses it for every SDK instance it makes.
     */
    private class AdMobVideoListener implements RewardedVideoAdListener {

        @Override
        public void onRewarded(RewardItem rewardItem) {
            LogUtil.d(TAG, "onRewarded");
            isReward = true;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogUtil.d(TAG, "onRewardedVideoAdClosed");
            // Set before the preload below, which overwrites it with 1 if a new request goes out.
            // For example, close sets 3, isLoaded is false, so loadRewardedVideoAd sets 1 and
            // callers see 1 rather than 3.
            mStatusCode = 3;
            //上报视频播放完成事件
            ReportHelper.Builder builderPlayEnd = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builderPlayEnd);
            //已触发奖励时上报奖励事件
            if (isReward) {
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }
            //广告播放关闭后 预加载
            loadRewardedVideoAd();
            //广告播放回调
            if (null != mVideoEventListener) {
                // The reward flag passes to the listener before it is reset, so a close without a
                // reward reports false.
                mVideoEventListener.onVideoFinished(mOurBlockId,isReward);
            }
            isReward = false;

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            LogUtil.d(TAG, "onRewardedVideoAdFailedToLoad: " + errorCode);
            //广告查询失败
            mStatusCode = 4;
            //广告就绪回调
            if (null != mVideoEventListener) {
                // Failure also ends in onVideoReady, so the listener tells success from failure by
                // getStatusCode, which is 4 here.
                mVideoEventListener.onVideoReady(mOurBlockId);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            LogUtil.d(TAG, "onRewardedVideoAdLeftApplication");
            //上报点击事件
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            //广告就绪回调
            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoReady(mOurBlockId);
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            LogUtil.d(TAG, "onRewardedVideoAdLoaded");
            // Ignores the callback if onDestroy has dropped the instance or the ad is not really
            // loaded, leaving mStatusCode as it was.
            if (mRewardedVideoAd == null || !mRewardedVideoAd.isLoaded()) {
                return;
            }
            //广告到达可请求状态
            mStatusCode = 2;
            // 上报广告平台返回事件
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            //广告就绪回调
            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoReady(mOurBlockId);
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            LogUtil.d(TAG, "onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            LogUtil.d(TAG, "onRewardedVideoAdLoaded");
            ReportHelper.Builder builderStart = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builderStart);
            //广告播放开始回调
            if (null != mVideoEventListener){
                mVideoEventListener.onVideoStarted(mOurBlockId,NAME);
            }
        }
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        // Values set in this class are 0 before any load or after destroy, 1 while requesting, 2
        // when loaded, 3 after close and 4 after a failed load.
        LogUtil.i(TAG, "AdMobVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    /**
     * Releases the SDK instance, using the activity last passed to preload or show.
     */
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(mActivity);
            // The next preload creates and loads a new instance.
            mRewardedVideoAd = null;
            mStatusCode = 0;
        }
    }

    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(mActivity);
        }
    }

    public void onResume() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(mActivity);
        }
    }

    @Override
    public void preload(final Activity activity, String appkey, String blockId, String curVideoPriority, VideoEventListener listener) {
        // Class.forName throws when the SDK class is absent, and the catch turns that into an
        // early return before any state is touched.
        try {
            // 判断对应平台类是否存在
            Class<?> aClass = Class.forName(CLASS_NAME);
            if (aClass == null) {
                // 日志打印：对应平台类不存在，请检查proguard配置
                LogUtil.e(TAG, "AdMobVideo is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, "AdMobVideo preload: " + "appkey-->" + appkey + " blockId-->" + blockId);
        // A null listener or empty blockId keeps the earlier value, so repeated preloads may leave
        // out either one.
        if (null != listener) {
            mVideoEventListener = listener;
        }
        mActivity = activity;
        if (mContext == null) {
            mContext = mActivity.getApplicationContext();
        }

        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }

        // SDK instance creation and loading run on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The instance is created once, and again after onDestroy. Later preloads just
                // mark it ready if loaded, or request again.
                if (mRewardedVideoAd == null) {
                    // The listener survives onDestroy and is reused by the next instance.
                    if (mRewardedVideoAdListener == null) {
                        mRewardedVideoAdListener = new AdMobVideoListener();
                    }
                    //初始化实例
                    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
                    // 设置监听器
                    mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
                    //加载广告
                    loadRewardedVideoAd();
                } else {
                    // An ad already loaded only marks the state ready, with no new request and no
                    // report.
                    if (mRewardedVideoAd.isLoaded()) {
                        mStatusCode = 2;
                    } else {
                        //加载广告
                        loadRewardedVideoAd();
                    }
                }
            }
        });
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "AdMobVideo show: " + activity + " " + ourBlockId);
        mActivity = activity;
        // The id is updated before the report so the show event carries the new block id.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plays without checking mStatusCode; readiness is left to the caller through
                // getStatusCode.
                mRewardedVideoAd.show();
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadRewardedVideoAd() {
        // Skips the request and the report when an ad is already loaded, so mStatusCode keeps its
        // current value. The request uses mBlockId from the last preload that had a non-empty id.
        if (!mRewardedVideoAd.isLoaded()) {
            // 上报开始请求事件
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            // 开始请求
            mStatusCode = 1;
            mRewardedVideoAd.loadAd(mBlockId, new AdRequest.Builder().build());
        }
    }
}
