package com.valretix.platform.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 * Adapter that runs Chartboost rewarded video through the valretix VideoEventListener and reports
 * each stage via ReportHelper. Caching, availability checks and showing all use the one location
 * "Default".
 */
public class ChartboostVideo extends BaseVideoPlatform{

    private static final String TAG = "ValretixAds_Chartboost";//打印的TAG

    public static final String CLASS_NAME = "com.chartboost.sdk.Chartboost";
    public static final String VERSION = "6.5.1";//sdk版本
    public static final String NAME = "Chartboost";//dsp名称
    /**
     * Static, so every ChartboostVideo instance reads and writes the same state. It is changed by
     * preload, show and the delegate callbacks.
     */
    public static int statusCode = 0;//预加载状态码 0-未开始，1-加载中，2-加载完成，3-播放中，4-错误（可使用）5-已过期（不可使用）
    private String mOurBlockId = "";
    private Context mContext;
    private Activity mActivity;
    private String mBlockId;
    /**
     * Null until the first preload has started the SDK. Once set, later preloads take the re-cache
     * branch instead of starting the SDK again.
     */
    private ChartboostSDKDelegate mDelegate;
    private VideoEventListener mVideoEventListener;


    /**
     * 奖励结果 true-奖励 false-不奖励
     */
    public boolean isReward = false;

    /**
     * 返回dsp平台名称，由dsp平台提供
     *
     * @return
     */
    @Override
    public String getPlatformName() {
        return NAME;
    }

    /**
     * 返回预加载状态码
     *
     * @return
     */
    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "Chartboost getStatusCode: " + statusCode);
        return statusCode;
    }

    /**
     * mobgi框架在activity生命周期，onDestory调用时，调用此方法
     */
    public void onDestroy() {
        // These lifecycle forwarders pass mActivity, which is null until preload or show assigns
        // it. After show it is the show activity.
        Chartboost.onDestroy(mActivity);
    }

    /**
     * mobgi框架在activity生命周期，onPause调用时，调用此方法
     */
    public void onPause() {
        Chartboost.onPause(mActivity);
    }

    /**
     * mobgi框架在activity生命周期，onResume调用时，调用此方法
     */
    public void onResume() {
        Chartboost.onResume(mActivity);
    }

    /**
     * mobgi框架在activity生命周期，onStart调用时，调用此方法
     */
    public void onStart() {
        Chartboost.onStart(mActivity);
    }

    /**
     * mobgi框架在activity生命周期，onStop调用时，调用此方法
     */
    public void onStop() {
        Chartboost.onStop(mActivity);
    }

    /**
     * 使用平台SDK预加载广告
     *
     * @param activity
     * @param appkey
     * @param blockId
     * @param appSecret
     * @param listener
     */
    @Override
    public void preload(final Activity activity, final String appkey, final String blockId, final String appSecret, final VideoEventListener listener) {
        // 判断是否有 Class 文件
        try {
            // If the class cannot be loaded, Class.forName throws and preload returns before any
            // Chartboost call, so no SDK class is touched.
            if (null == Class.forName(CLASS_NAME)) {
                LogUtil.e(TAG, "Chartboost is not exist!");
            }
        } catch (Exception e) {
            //如果Dsp的SDK不存在,则返回
            e.printStackTrace();
            return;
        }
        //在此处判断appkey，listener等参数是否合法
        if (TextUtils.isEmpty(appkey)) {
            // An empty appkey or a null listener only logs. Nothing is stored and no load starts.
            LogUtil.e(TAG, "appkey not be null");
        } else if (listener == null) {
            LogUtil.e(TAG, "videoEventListener not be null");
        } else {
            //为成员变量赋值
            this.mVideoEventListener = listener;
            // The listener is already stored here, so a null activity returns with the listener
            // kept but no load started.
            if (activity != null){
                this.mActivity = activity;
            }else {
                return;
            }

            // Only the first preload sets the context, and it keeps the application context rather
            // than the activity.
            if (null == mContext){
                this.mContext = mActivity.getApplicationContext();
            }

            if (!TextUtils.isEmpty(blockId)){
                this.mBlockId =blockId;
            }

            LogUtil.i(TAG, "Chartboost preload: " + activity +  " " + appkey + " " + blockId);

            if (null == mDelegate){
                // All first-time setup runs on the UI thread. mDelegate and statusCode 1 are set
                // only when the runnable executes, not when preload returns.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG,"appkey-->" + appkey);
                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03")
                                .setDspId(NAME).setDspVersion(VERSION);
                        ReportHelper.getInstance().reportVideo(builder);

                        // The order matters. The SDK is started and its own activity callbacks are
                        // switched off, so lifecycle arrives only through the forwarders above.
                        // The delegate is installed before caching so the cache result reaches it.
                        // Then onCreate/onStart run for the current activity.
                        Chartboost.startWithAppId(mActivity,appkey,appSecret);
                        Chartboost.setActivityCallbacks(false);
                        mDelegate = new ChartboostSDKDelegate();
                        Chartboost.setDelegate(mDelegate);
                        Chartboost.onCreate(mActivity);
                        Chartboost.onStart(mActivity);
                        // Must be the same location string that show checks with hasRewardedVideo.
                        Chartboost.cacheRewardedVideo("Default");
                        statusCode = 1;
                    }
                });
            }else {
                // On later preloads an ad that is already cached moves statusCode straight to 2,
                // and the preload report is not sent. Otherwise a new cache request goes out and
                // its outcome arrives through the delegate.
                if (!Chartboost.hasRewardedVideo("Default")){
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03")
                            .setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);

                    statusCode = 1;
                    Chartboost.cacheRewardedVideo("Default");
                }else {
                    statusCode = 2;
                }
            }

        }
    }

    /**
     * Dsp所需权限
     *
     * @return
     */
    @Override
    public String[] requiredPermission() {
        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        return permissions;
    }

    /**
     * 展示Video广告
     *
     * @param showActivity
     * @param appkey       dsp为展示指定的 appkey
     * @param blockId      dsp为展示指定的 blockId
     */
    @Override
    public void show(Activity showActivity, String appkey, final String blockId) {
        LogUtil.i(TAG, "Chartboost show: " + showActivity + " " + appkey + " " + blockId);

        // An empty blockId keeps the previous mOurBlockId. The delegate callbacks report that
        // value.
        if (!TextUtils.isEmpty(blockId)){
            mOurBlockId = blockId;
        }

        // Replacing mActivity here also changes which activity the lifecycle forwarders pass.
        this.mActivity = showActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked on the UI thread when the runnable runs, not taken from
                // statusCode. With nothing cached, the listener gets onPlayFailed with blockId as
                // passed. Status 4 is set only when a listener exists.
                if (Chartboost.hasRewardedVideo("Default")){
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14")
                            .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);
                    Chartboost.showRewardedVideo("Default");
                }else {
                    if (null != mVideoEventListener){
                        mVideoEventListener.onPlayFailed(blockId);
                        statusCode = 4;
                    }
                }
            }
        });
    }

    /**
     * Turns Chartboost callbacks into statusCode changes, reports and listener calls. It works on
     * the enclosing instance's fields.
     */
    private class ChartboostSDKDelegate extends ChartboostDelegate{

        private static final String TAG = "ChartboostBeanDeletege";//打印的TAG

        /**
         * Called after the ad has been cached. If this method was called, any subsequent call to
         * {@link Chartboost#showRewardedVideo(String)} will not display a loading view.
         *
         * @param location The name of the application's location (i.e. "Main Menu").
         */
        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            LogUtil.d(TAG, "didCacheRewardedVideo");


            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04")
                    .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            // A cache success sets status 2 and passes mOurBlockId to onVideoReady. That id is
            // still empty if show has never received a block id.
            statusCode = 2;

            if (null != mVideoEventListener){
                mVideoEventListener.onVideoReady(mOurBlockId);
            }

        }

        /**
         * Called after a rewarded video has been clicked.
         *
         * @param location The name of the application's location (i.e. "Main Menu").
         */
        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            LogUtil.d(TAG, "didClickRewardedVideo");

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (null != mVideoEventListener){
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        /**
         * Called after a rewarded video has been viewed completely and user is eligible for reward.
         *
         * @param location The name of the application's location (i.e. "Main Menu").
         * @param reward   The reward the user earns by viewing the ad.
         */
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            super.didCompleteRewardedVideo(location, reward);
            LogUtil.d(TAG, "didCompleteRewardedVideo");
            // This only flags the reward. Reporting and the listener call wait for
            // didDismissRewardedVideo.
            isReward = true;
        }

        /**
         * Called after a rewarded video has been dismissed.
         *
         * @param location The name of the application's location (i.e. "Main Menu").
         */
        @Override
        public void didDismissRewardedVideo(String location) {
            super.didDismissRewardedVideo(location);
            LogUtil.d(TAG, "didDismissRewardedVideo");

            // Both reward reports are sent at dismissal, "08" before "07", and only when
            // didCompleteRewardedVideo ran for this view.
            if (isReward){
                ReportHelper.Builder builder1 = new ReportHelper.Builder().setEventType("08")
                        .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder1);


                ReportHelper.Builder builder2 = new ReportHelper.Builder().setEventType("07")
                        .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder2);

            }
            if (null != mVideoEventListener){
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);//播放结束
                // Cleared after delivery so the next view starts unrewarded. The reset runs only
                // when a listener is set.
                isReward = false;

            }
        }

        /**
         * Called after a rewarded video has been displayed on the screen.
         *
         * @param location The name of the application's location (i.e. "Main Menu").
         */
        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            LogUtil.d(TAG, "didDisplayRewardedVideo");

            // 3 means playing. It is set when the ad appears on screen, not when show is called.
            statusCode = 3;

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (null != mVideoEventListener){
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

        /**
         * Called after an rewarded video request has failed to return an impression.
         *
         * @param location The name of the application's location (i.e. "Main Menu").
         * @param error    The CBImpressionError that indicates why the rewarded video request has
         *                 failed.
         */
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            LogUtil.d(TAG, "didFailToLoadRewardedVideo");
            LogUtil.d(TAG, "error-->" + error.toString());
            // A failed load clears any pending reward and sets status 4. error is dereferenced
            // without a check, so it must be non-null.
            isReward = false;
            statusCode = 4;
            if (null != mVideoEventListener){
                mVideoEventListener.onVideoFailed(mOurBlockId,ValretixAdsError.INTERNAL_ERROR,error.toString());
            }
        }

        /**
         * Called after the {@link Chartboost#startWithAppId(Activity, String, String)} has finished
         * successfully. Used to ensure that we are connected to Chartboost servers before presenting
         * any ads to a user.
         */
        @Override
        public void didInitialize() {
            super.didInitialize();
            LogUtil.d(TAG, "Chartboost SDK is initialized and ready!");
        }

        /**
         * Called after a {@link Chartboost#showRewardedVideo(String)} request has finished. Allows the
         * implementing class to decide whether or not a rewarded video interstitial should be
         * shown.
         *
         * @param location The name of the application's location (i.e. "Main Menu").
         * @return True indicates that the video should be displayed; false indicates that the video
         * should not appear.
         */
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            LogUtil.d(TAG, "shouldDisplayRewardedVideo");
            // Leaves the display decision to the default implementation and only logs.
            return super.shouldDisplayRewardedVideo(location);
        }
    }

}
