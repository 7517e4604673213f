/*
 * Wraps the AdColony SDK as a rewarded video platform. preload, on the UI thread, reports a
 * request, configures the SDK with the app key and a single zone, installs a global reward
 * listener and requests an interstitial with the confirmation and result dialogs turned off. The
 * interstitial listener stores the filled ad, moves the static statusCode and notifies
 * VideoEventListener. show plays the stored ad only when the status is 2, and otherwise reports
 * onPlayFailed. The reward listener reports the end of play, and the reward only when the rewarded
 * zone matches mBlockId.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 * 激励视频Adcolony平台
 */
public class AdcolonyVideo extends BaseVideoPlatform {

    public static final String NAME = "Adcolony";
    public static final String VERSION = "3.2.0";
    public static final String CLASS_NAME = "com.adcolony.sdk.AdColony";
    private static final String TAG = "ValretixAds_AdcolonyVideo";
    /**
     * Static, so every instance shares one status. It is 0 at first, 1 after configure, 2 on fill,
     * and 3 after an ad opens or a request goes unfilled.
     */
    public static int statusCode = 0;
    private String mBlockId;
    /**
     * The filled interstitial kept for show; replaced on every fill and never cleared here.
     */
    private AdColonyInterstitial mAd;
    private AdColonyAdOptions mAdOptions;
    private Context mContext;
    private String mOurBlockId = "";
    private Activity mActivity;

    private VideoEventListener mVideoEventListener;

    /**
     * Set in onReward by comparing zones and cleared at the end of the same callback.
     */
    public boolean isReward = false;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "Adcolony getStatusCode: " + statusCode);
        return statusCode;
    }

    @Override
    public void preload(final Activity activity, final String appkey, final String blockId, final String curVideoPriority, VideoEventListener listener) {
        // Class.forName throws when the SDK is absent, and the catch returns before any state
        // changes.
        try {
            // 判断对应平台类是否存在
            Class<?> aClass = Class.forName(CLASS_NAME);
            if (aClass == null) {
                // 日志打印：对应平台类不存在，请检查proguard配置
                LogUtil.e(TAG, "Adcolony is not exist!");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A null listener or empty blockId keeps the values from an earlier preload.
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

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtil.i(TAG, "AdColony preload: " + appkey + " blockId-->" + blockId);

                // 上报开始请求事件
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                // The user id sent to the SDK is the device id from ContextUtil.
                AdColonyAppOptions options = new AdColonyAppOptions().setUserID(ContextUtil.getDeviceId(mActivity.getApplicationContext()));

                //初始化AdColony，传入应用ID和视频区域ID
                AdColony.configure(mActivity, options, appkey, new String[]{blockId});

                statusCode = 1;

                // The reward listener is global to the SDK and is replaced on every preload.
                AdColony.setRewardListener(new AdColonyRewardListener() {
                    // 奖励回调
                    @Override
                    public void onReward(AdColonyReward reward) {
                        // Matches the rewarded zone against mBlockId. With mBlockId "z1" and a
                        // reward for "z2", isReward is false, so only the end report is sent and
                        // onVideoFinished is skipped.
                        if (null != reward && null != mBlockId) {
                            isReward = mBlockId.equals(reward.getZoneID());
                        }
                        //播放广告结束
                        ReportHelper.Builder builderPlayEnd = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                        ReportHelper.getInstance().reportVideo(builderPlayEnd);
                        //获得奖励
                        if (isReward) {
                            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            //广告播放回调
                            if (null != mVideoEventListener) {
                                // Reached only inside the rewarded branch, so the listener always
                                // receives true here.
                                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
                            }
                        }
                        isReward = false;
                    }
                });

                //关闭确认对话框和结果对话框
                mAdOptions = new AdColonyAdOptions()
                        .enableConfirmationDialog(false)
                        .enableResultsDialog(false);
                //请求该区域的视频广告
                AdColony.requestInterstitial(blockId, new AdColonyInterstitialListener() {

                    //广告过期时重新请求
                    @Override
                    public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                        // The new request uses mBlockId, which show may have changed, and the same
                        // listener object.
                        AdColony.requestInterstitial(mBlockId, this, mAdOptions);
                    }
                    // 广告打开
                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        LogUtil.d(TAG, "onOpened");
                        // Opening sets 3, so a second show fails the status check until the next
                        // fill sets 2.
                        statusCode = 3;
                        ReportHelper.Builder builderStart = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                        ReportHelper.getInstance().reportVideo(builderStart);
                        //广告播放开始回调
                        if (null != mVideoEventListener) {
                            mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                        }
                    }
                    // 广告填充成功
                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {
                        LogUtil.d(TAG, "onRequestFilled");
                        // The stored ad is what show plays; unlike the other reports, this one
                        // carries no block id.
                        mAd = ad;
                        statusCode = 2;
                        // 上报广告平台返回事件
                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION);
                        ReportHelper.getInstance().reportVideo(builder);
                        //广告就绪回调
                        if (null != mVideoEventListener) {
                            mVideoEventListener.onVideoReady(mOurBlockId);
                        }
                    }
                    // 没有填补广告就会被调用。广告不准备播放。
                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        LogUtil.d(TAG, "onRequestNotFilled");
                        // Shares status 3 with an opened ad, and no listener callback is made, so
                        // callers only see it through getStatusCode.
                        statusCode = 3;
                    }
                }, mAdOptions);
            }
        });


    }

    @Override
    public String[] requiredPermission() {
        return new String[]{"android.permission.INTERNET", "android.permission.VIBRATE", "android.permission.ACCESS_NETWORK_STATE"};
    }

    /**
     * 依赖google服务
     */
    @Override
    public boolean dependOnGoogleService() {
        return true;
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "AdColony show: " + blockId + " " + ourBlockId + "   " + mBlockId);

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }

        // Plays only when the last fill is still current. Otherwise the listener hears
        // onPlayFailed at once.
        if (statusCode == 2 && mAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mAd.show();
                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                        // The show event is reported only if mAd.show() did not throw.
                        ReportHelper.getInstance().reportVideo(builder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LogUtil.i(TAG, "AdColony not cache ready!");
            if (null != mVideoEventListener){
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }
    }
}
