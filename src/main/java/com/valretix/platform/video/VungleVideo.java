/*
 * Adapts the Vungle SDK to BaseVideoPlatform for rewarded video. The first preload on an object
 * initializes the SDK and then loads the placement; later preloads load directly. SDK callbacks
 * arrive at the inner listener, which moves mStatusCode, reports events through ReportHelper and
 * forwards them to the VideoEventListener. show plays only a placement the SDK says is playable.
 * The SDK calls made by preload and show are posted to the activity's UI thread, and onDestroy
 * detaches the listener until the next preload.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

/**
 * 激励视频Vungle平台
 */
public class VungleVideo extends BaseVideoPlatform {
    //融合SDK平台名称
    public static final String NAME = "Vungle";
    //平台版本号
    public static final String VERSION = "5.3.0";
    //包含该平台核心类的类名
    public static final String CLASS_NAME = "com.vungle.publisher.VunglePub";
    private static final String TAG = "ValretixAds_VungleVideo";

    // 0 before any load, 1 while init/load runs, 2 playable, 3 once a video starts, 4 after a failure
    private int mStatusCode = 0;
    //上报参数：当前视频广告位ID，show()传入非空值前为""
    private String mOurBlockId = "";
    //Vungle placement id, from the latest non-empty preload blockId
    private String mBlockId;
    /**
     * Used to post SDK calls to the UI thread; each preload replaces it, and so does show when it
     * gets a non-null activity.
     */
    private Activity mActivity;
    private VideoEventListener mVideoEventListener;
    /**
     * Created on the first preload and reused after that, so every clearAndSetEventListeners call
     * installs the same object.
     */
    private VungleVideoListener mVungleVideoListener;

    private boolean isReward = false;//是否触发奖励
    //init requested (cleared on failure so the next preload retries) / init succeeded
    private boolean isInit = false;
    /**
     * Set only by the init success callback and not cleared by onDestroy, so once it is true every
     * later preload goes straight to loadAd.
     */
    private boolean isInitSuccess = false;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "VungleVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    // Inits the SDK once with the app id (appkey) and placement, then loads; appSecret is unused.
    @Override
    public void preload(Activity activity, final String appkey, String blockId, String appSecret,
                        VideoEventListener listener) {
        try {
            // 判断对应平台类是否存在
            Class<?> aClass = Class.forName(CLASS_NAME);
            if (aClass == null) {
                LogUtil.e(TAG, "VungleVideo is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, "VungleVideo preload: appkey-->" + appkey + " blockId-->" + blockId);
        // Without an activity there is no UI thread to post to.
        if (activity == null) {
            // The failure status is set, but the listener is not called.
            mStatusCode = 4;
            return;
        }
        mActivity = activity;
        // A null listener or an empty blockId keeps the value from an earlier preload.
        if (listener != null) {
            mVideoEventListener = listener;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        if (mVungleVideoListener == null) {
            mVungleVideoListener = new VungleVideoListener();
        }
        // 上报开始请求事件
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        // Set before the load is posted; onAdAvailabilityUpdate treats an unavailable placement as
        // a failed load only while the status is still 1.
        mStatusCode = 1;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final VunglePub vunglePub = VunglePub.getInstance();
                // Set on every preload, so a preload after onDestroy listens again.
                vunglePub.clearAndSetEventListeners(mVungleVideoListener);
                // Three cases. If init is done, the ad loads at once. If init was never requested
                // or its last attempt failed, init starts. If init is requested and still pending,
                // nothing happens here.
                if (isInitSuccess) {
                    vunglePub.loadAd(mBlockId);
                } else if (!isInit) {
                    // Marked before init runs, so a second preload while init is pending doesn't
                    // start another init.
                    isInit = true;
                    // Only the current placement is passed to init.
                    vunglePub.init(mActivity.getApplicationContext(), appkey, new String[]{mBlockId},
                            new VungleInitListener() {
                                @Override
                                public void onSuccess() {
                                    LogUtil.d(TAG, "init onSuccess");
                                    isInitSuccess = true;
                                    // Loads mBlockId as it is when init completes; a preload made
                                    // during init may already have changed it.
                                    vunglePub.loadAd(mBlockId);
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    LogUtil.e(TAG, "init onFailure: " + throwable);
                                    isInit = false;
                                    mStatusCode = 4;
                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                                                "init failed: " + throwable);
                                    }
                                }
                            });
                }
                // Otherwise init is still running; its onSuccess loads mBlockId.
            }
        });
    }

    /**
     * Plays thirdBlockId (or the preloaded placement when it is empty) if the SDK has it playable;
     * otherwise the listener gets onPlayFailed and nothing is reported.
     */
    @Override
    public void show(final Activity activity, String thirdBlockId, String ourBlockId) {
        LogUtil.i(TAG, "VungleVideo show: " + thirdBlockId + " " + ourBlockId);
        if (activity != null) {
            mActivity = activity;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // For example, after a preload with blockId "p1", show(a, "", "b1") checks and plays "p1",
        // while show(a, "p2", "b1") checks and plays "p2".
        final String placement = TextUtils.isEmpty(thirdBlockId) ? mBlockId : thirdBlockId;
        // placement is null only when thirdBlockId is empty and no preload ever had a non-empty
        // blockId. isInitSuccess being true means an earlier preload stored a non-null mActivity,
        // so the post below has an activity.
        if (!isInitSuccess || placement == null || !VunglePub.getInstance().isAdPlayable(placement)) {
            LogUtil.e(TAG, "VungleVideo show: no playable ad for " + placement);
            if (mVideoEventListener != null) {
                // Passes the ourBlockId argument, which may be empty, rather than the stored
                // mOurBlockId.
                mVideoEventListener.onPlayFailed(ourBlockId);
            }
            return;
        }
        // Reported before the play is posted, so it is sent even if the SDK then calls
        // onUnableToPlayAd.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A default AdConfig is built for each play.
                VunglePub.getInstance().playAd(placement, new AdConfig());
            }
        });
    }

    // Lifecycle forwarders, no-ops before the first init; the next preload re-adds the listener.
    public void onPause() {
        // Checks isInit rather than isInitSuccess, so calls are also forwarded while init is still
        // pending.
        if (isInit) {
            VunglePub.getInstance().onPause();
        }
    }

    public void onResume() {
        if (isInit) {
            VunglePub.getInstance().onResume();
        }
    }

    public void onDestroy() {
        if (isInit) {
            // Only removes the SDK listener; isInitSuccess stays true, so the next preload skips
            // init and loads directly.
            VunglePub.getInstance().clearEventListeners();
            // The next preload listens and loads again.
            mStatusCode = 0;
        }
    }

    private class VungleVideoListener implements VungleAdEventListener {

        @Override
        public void onAdAvailabilityUpdate(String placement, boolean isAdAvailable) {
            LogUtil.d(TAG, "onAdAvailabilityUpdate: " + placement + " " + isAdAvailable);
            // Only the preloaded placement counts.
            if (placement == null || !placement.equals(mBlockId)) {
                return;
            }
            // Each "available" update for the preloaded placement sets status 2, reports, and
            // calls onVideoReady again, even if the ad was already ready.
            if (isAdAvailable) {
                //广告到达可请求状态
                mStatusCode = 2;
                // 上报广告平台返回事件
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            } else if (mStatusCode == 1) {
                // Unavailable while loading is a failed load; at other times it only logs.
                mStatusCode = 4;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                            "placement " + placement + " not available");
                }
            }
        }

        @Override
        public void onAdStart(String placement) {
            LogUtil.d(TAG, "onAdStart: " + placement);
            // Unlike the availability callback, start, end and unable-to-play act on any
            // placement.
            mStatusCode = 3;
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            //广告播放开始回调
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

        @Override
        public void onAdEnd(String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            LogUtil.d(TAG, "onAdEnd: " + placement + " " + wasSuccessfulView + " " + wasCallToActionClicked);
            mStatusCode = 3;
            isReward = wasSuccessfulView;//看完即奖励
            //上报视频播放完成事件
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            //已触发奖励时上报奖励事件
            if (isReward) {
                ReportHelper.Builder rewardBuilder = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(rewardBuilder);
            }
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            // Cleared so the next play starts unrewarded.
            isReward = false;
        }

        @Override
        public void onUnableToPlayAd(String placement, String reason) {
            LogUtil.d(TAG, "onUnableToPlayAd: " + placement + " " + reason);
            // Play failures set status 4 and go to onPlayFailed, not onVideoFailed, with the
            // stored mOurBlockId.
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }
    }
}
