/*
 * Wraps an AppLovin incentivized interstitial behind the shared video platform contract. On its
 * first call, preload checks for the SDK class, initializes the SDK and creates the interstitial,
 * and every call preloads an ad and reports whether it was received or failed. show plays the ad
 * only when it is ready to display and wires four listeners. Playback start sets status 3,
 * playback end records whether the video was fully watched, and hiding the ad reports the finish
 * and reward to the VideoEventListener. isReward carries that result from playback end to adHidden
 * and is cleared afterward.
 */
package com.valretix.platform.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

import java.util.Map;

/**
 * Applovin sdk.
 */
public class ApplovinVideo extends BaseVideoPlatform {
    public static final String NAME = "Applovin";
    public static final String VERSION = "7.3.1";

    /**
     * preload probes this class by reflection and returns before any SDK call if it cannot be
     * loaded.
     */
    public static final String CLASS_NAME = "com.applovin.sdk.AppLovinAd";
    private static final String TAG = "ValretixAds_ApplovinVideo";

    /**
     * Set to 1 when preload starts a request, 2 when an ad is received, 3 once playback begins,
     * and 4 when a load fails; adHidden picks 2 or 3 depending on whether another ad is ready.
     */
    private int mStatusCode = 0;
    private Context mContext;
    private VideoEventListener mVideoEventListener;
    /**
     * Created on the first preload and reused; later preloads only request another ad into it.
     */
    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = null;

    @Override
    public boolean dependOnGoogleService() {
        return true;
    }

    public boolean isReward = false;
    /**
     * Starts as an empty string, so readiness and failure callbacks that fire before show pass ""
     * rather than null.
     */
    private String mOurBlockId = "";

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, NAME+" "+"getStatusCode: "+mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, String appkey, String codeId, String extra, VideoEventListener listener) {
        try {
            // A missing class makes forName throw, and the catch returns before the context or
            // listener is stored.
            Class<?> c = Class.forName(CLASS_NAME);
            if (c == null) {
                LogUtil.e(TAG, "Applovin is not exist!");
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, NAME+" preload: "+activity+" "+appkey+" "+codeId+" "+extra);
        // Only the first call's activity supplies the context.
        if(mContext == null) {
            mContext = activity.getApplicationContext();
        }
        // A null listener leaves the one from an earlier call in place.
        if (listener != null) {
            mVideoEventListener = listener;
        }

        // Unlike the Aliyun adapter, event 03 is reported on every preload, before the request is
        // made.
        ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("03")
                .setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // SDK initialization and interstitial creation happen together, only on the first preload.
        if(appLovinIncentivizedInterstitial == null) {
            AppLovinSdk.initializeSdk(activity.getApplicationContext());
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
        }

        mStatusCode = 1;
        // adReceived and failedToReceiveAd report under mOurBlockId, which holds whatever show
        // last stored.
        appLovinIncentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                LogUtil.d(TAG, "adReceived: " + ad);

                mStatusCode = 2;

                ReportHelper.Builder builderReady = new ReportHelper.Builder(). setEventType("04")
                        .setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                ReportHelper.getInstance().reportVideo(builderReady);

                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.d(TAG, "failedToReceiveAd: " + errorCode);

                mStatusCode = 4;

                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:"+errorCode);
                }

            }
        });
    }

    @Override
    public String[] requiredPermission() {
        return new String[] {Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE};
    }

    @Override
    public void show(final Activity activity, String codeId, String blockId) {
        LogUtil.i(TAG, NAME+" "+"show: "+activity+" "+blockId);

        if (!TextUtils.isEmpty(blockId)){
            mOurBlockId = blockId;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no ad is ready, show returns without any listener callback or status
                // change.
                if(appLovinIncentivizedInterstitial != null && appLovinIncentivizedInterstitial.isAdReadyToDisplay()) {

                    ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("14")
                            .setBlockId(mOurBlockId).setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                    ReportHelper.getInstance().reportVideo(builder);

                    // 奖励回调不做处理
                    appLovinIncentivizedInterstitial.show(activity, new AppLovinAdRewardListener() {
                        @Override
                        public void userRewardVerified(AppLovinAd ad, Map response) {
                        }

                        @Override
                        public void userOverQuota(AppLovinAd ad, Map response) {
                        }

                        @Override
                        public void userRewardRejected(AppLovinAd ad, Map response) {
                        }

                        @Override
                        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                        }

                        @Override
                        public void userDeclinedToViewAd(AppLovinAd ad) {
                        }
                    }, new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd ad) {
                            LogUtil.d(TAG, "videoPlaybackBegan: " + ad);

                            // Status 3 marks the ad as being consumed while it plays.
                            mStatusCode = 3;

                            ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("05")
                                    .setBlockId(mOurBlockId).setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            if (mVideoEventListener != null) {

                                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                            }
                        }

                        @Override
                        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                            LogUtil.d(TAG, "videoPlaybackEnded: " + ad + "   " + percentViewed + "   " + fullyWatched);

                            ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("07")
                                    .setBlockId(mOurBlockId).setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            // The reward is decided here, not by the reward listener: only a fully
                            // watched playback counts, and adHidden reads the flag.
                            isReward = fullyWatched;
                        }
                    }, new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd ad) {
                            LogUtil.d(TAG, "adDisplayed: " + ad);

                        }

                        @Override
                        public void adHidden(AppLovinAd ad) {
                            LogUtil.d(TAG, "adHidden: " + ad);

                            // A hidden ad leaves status 2 only if the interstitial already holds
                            // another displayable ad; otherwise it is 3 until the next preload.
                            if (appLovinIncentivizedInterstitial.isAdReadyToDisplay()) {
                                mStatusCode = 2;
                            } else {
                                mStatusCode = 3;
                            }

                            if (mVideoEventListener != null) {

                                // Event 08 and onVideoFinished are sent only when a listener is
                                // set, but isReward is cleared either way.
                                if (isReward) {
                                    ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("08")
                                            .setBlockId(mOurBlockId).setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                                    ReportHelper.getInstance().reportVideo(builder);

                                }
                                mVideoEventListener.onVideoFinished(mOurBlockId,isReward);

                            }
                            // Resetting here keeps one playback's result from carrying into the
                            // next show.
                            isReward = false;
                        }
                    }, new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd ad) {
                            LogUtil.d(TAG, "adClicked: " + ad);

                            // Clicks are reported and forwarded without changing the status or
                            // reward flag.
                            ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("06")
                                    .setBlockId(mOurBlockId).setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            if (mVideoEventListener != null) {
                                mVideoEventListener.onVideoClick(mOurBlockId);
                            }

                        }
                    });
                }
            }
        });
    }
}
