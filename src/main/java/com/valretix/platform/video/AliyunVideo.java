/*
 * Adapts the NGA SDK's rewarded video to the shared video platform contract. preload checks its
 * inputs, initializes the SDK once on the UI thread and then requests an ad, whose callbacks
 * arrive on the inner listener. When an ad is ready, the listener keeps its controller; show plays
 * it only if an ad is cached and the network reads as wifi. Progress is exposed through
 * mStatusCode and mirrored to ReportHelper events and the VideoEventListener, and onResume
 * finishes the close sequence when the SDK reported error 5007 instead of calling onCloseAd.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 * 阿里云sdk
 */

public class AliyunVideo extends BaseVideoPlatform {

    public static final String NAME = "Aliyun";
    public static final String VERSION = "2.0.7";

    /**
     * preload loads this class by reflection and returns before touching the SDK when it cannot be
     * found, so the adapter does nothing if the library is missing at runtime.
     */
    public static final String CLASS_NAME = "cn.sirius.nga.properties.NGAVideoProperties";

    private static final String TAG = "ValretixAds_AliyunVideo";

    /**
     * 0 until preload passes its checks, then 1; 2 once onReadyAd stores a controller; 3 after a
     * close; 4 on the validation, init, show and SDK error failures.
     */
    private int mStatusCode = 0;
    private Context mContext;
    private Activity mActivity;
    private String mAppkey;
    private String mBlockId;

    private VideoEventListener mVideoEventListener;

    /**
     * Together with isIniting, this ensures init runs once: while initialization is pending, a
     * further preload does nothing, because the ad request is issued from the success callback.
     */
    private boolean isInit;
    private boolean isIniting;
    private NGAVideoController mController;
    /**
     * Set by onCompletedAd and cleared once the close sequence has been reported.
     */
    boolean isReward = false;
    /**
     * Set only when onErrorAd receives code 5007; onResume consumes it, and onCloseAd clears it so
     * the close sequence is not sent twice.
     */
    private boolean needClose = false;

    /**
     * Block id given to show and attached to reports and listener callbacks; it is kept apart from
     * mBlockId, the SDK placement given to preload.
     */
    private String mOurBlockId;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG,NAME+" getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    // 广告关闭回调未到达时，在此补发关闭流程
    public void onResume() {
        // Replays the onCloseAd sequence, with two differences: event 08 is always sent, and
        // onVideoFinished always receives true, whatever isReward holds.
        if (needClose) {
            mStatusCode = 3;
            // Dropping the controller makes a later show report onPlayFailed until a new ad is
            // ready.
            mController = null;

            ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("05").setBlockId(mOurBlockId)
                    .setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId,AliyunVideo.NAME);
            }

            ReportHelper.Builder builderOne = new ReportHelper.Builder(). setEventType("07").setBlockId(mOurBlockId)
                    .setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builderOne);
            ReportHelper.Builder builderTwo = new ReportHelper.Builder(). setEventType("08").setBlockId(mOurBlockId)
                    .setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builderTwo);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId,true);
            }
            // Clearing the flag keeps a second resume from repeating the sequence.
            needClose = false;
            isReward = false;

        }
    }

    @Override
    public void preload(final Activity activity, final String appkey, final String blockId, String extra, VideoEventListener videoEventListener) {
        LogUtil.i(TAG,NAME+" preload: " + appkey +"   "+ blockId);

        Class c;
        try {
            // Class.forName throws when the class is absent; the catch returns without changing
            // mStatusCode.
            c = Class.forName(CLASS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (c == null) {
            return;
        }

        //首先设置监听
        if (videoEventListener != null) {
            // A null listener leaves any listener from an earlier call in place.
            mVideoEventListener = videoEventListener;
        }
        if (activity == null){
            LogUtil.e(TAG, "activity error");
            mStatusCode = 4;
            return;
        }
        mActivity = activity;
        // The application context is what show later passes to the wifi check.
        mContext = activity.getApplicationContext();

        if (TextUtils.isEmpty(appkey)){
            LogUtil.e(TAG, "appkey error");
            mStatusCode = 4;
            return;
        }
        mAppkey = appkey;

        if (TextUtils.isEmpty(blockId)){
            LogUtil.e(TAG, "blockId error");
            mStatusCode = 4;
            return;
        }
        mBlockId = blockId;

        /**
         * 设置渠道初始化前的状态码
         */
        mStatusCode = 1;
        // On the first call, the ad is requested from the init success callback; once initialized,
        // it is requested directly.
        if (!isInit){
            if (!isIniting){
                isIniting = true;

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //初始化
                        NGASDK ngasdk = NGASDKFactory.getNGASDK();
                        ngasdk.setDebugMode(true);
                        ngasdk.init(mActivity.getApplication(), appkey, new NGASDK.InitCallback() {
                            @Override
                            public void fail(Throwable throwable) {
                                // Clearing isIniting lets a later preload retry initialization
                                // after a failure.
                                isIniting = false;
                                isInit = false;

                                if (throwable != null) {

                                    throwable.printStackTrace();
                                }
                                mStatusCode = 4;
                                LogUtil.i(TAG, NAME+" Video init fail");

                            }

                            @Override
                            public void success() {
                                isIniting = false;
                                isInit = true;
                                LogUtil.i(TAG, NAME+" Video init success");

                                // The first ad request waits for init to succeed, so the SDK is
                                // ready before loadAd runs.
                                loadAd();



                            }

                        });
                    }
                });
            }
        }else{
            // Event 03 is reported only on this already-initialized path, not on the first
            // preload.
            loadAd();

            ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("03")
                    .setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);
        }
    }

    /**
     * Builds the request from the activity, key and block id stored by preload, so preload must
     * have passed its checks first. Each call installs a fresh listener whose callbacks update
     * this instance's shared state.
     */
    private void loadAd(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NGAVideoProperties properties = new NGAVideoProperties(mActivity, mAppkey, mBlockId);
                mVideoListener = new AliyunVideoListener();
                properties.setListener(mVideoListener);
                NGASDKFactory.getNGASDK().loadAd(properties);
            }
        });
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    /**
     * ourBlockId is kept only when non-empty; otherwise the previous value stays for reports and
     * callbacks.
     */
    @Override
    public void show(Activity activity, String extra, String ourBlockId) {
        LogUtil.i(TAG, NAME+" show: "+ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)){
            mOurBlockId = ourBlockId;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The controller is non-null only between onReadyAd and a close, so calling show
                // before the ad is ready fails at once.
                if (mController != null) {
                    boolean ready = mController.hasCacheAd();
                    // Both conditions must hold. For example, a cached ad on mobile data still
                    // sets status 4 and calls onPlayFailed.
                    if (ready && ContextUtil.getSimpleNetwork(mContext).equals("wifi")) {
                        ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("14").setBlockId(mOurBlockId)
                                .setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
                        ReportHelper.getInstance().reportVideo(builder);

                        mController.showAd();

                    }
                    else{
                        //状态
                        mStatusCode = 4;
                        if (mVideoEventListener != null) {
                            mVideoEventListener.onPlayFailed(mOurBlockId);
                        }
                    }
                }
                else{

                    mStatusCode = 4;
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onPlayFailed(mOurBlockId);
                    }
                }
            }
        });

    }

    /**
     * Receives the SDK callbacks for the ad requested by loadAd and turns them into status
     * changes, reports and VideoEventListener calls.
     */
    private class AliyunVideoListener implements NGAVideoListener {

        @Override
        public void onCloseAd() {
            LogUtil.d(TAG, "onCloseAd");
            // The normal close arrived, so onResume must not replay it.
            needClose = false;

            mStatusCode = 3;
            // The shown ad is used up; a new preload is needed before the next show.
            mController = null;

            ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("05").setBlockId(mOurBlockId)
                    .setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {

                mVideoEventListener.onVideoStarted(mOurBlockId,AliyunVideo.NAME);
            }

            ReportHelper.Builder builderOne = new ReportHelper.Builder(). setEventType("07").setBlockId(mOurBlockId)
                    .setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builderOne);
            // Event 08 and a rewarded finish require onCompletedAd to have fired before the close.
            if (isReward) {
                ReportHelper.Builder builderTwo = new ReportHelper.Builder(). setEventType("08").setBlockId(mOurBlockId)
                        .setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
                ReportHelper.getInstance().reportVideo(builderTwo);
            }

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId,isReward);
            }
            // Reset so the next ad starts unrewarded.
            isReward = false;
        }

        @Override
        public void onShowAd() {
            LogUtil.d(TAG, "Aliyun Video onShowAd");
        }

        @Override
        public void onCompletedAd() {
            LogUtil.d(TAG, "Aliyun Video onCompletedAd");
            isReward = true;
        }

        @Override
        public void onErrorAd(int code, String message) {
            LogUtil.d(TAG, "Aliyun Video onErrorAd code-->" + code + "  msg-->" + message);

            //状态
            mStatusCode = 4;
            // Every error sets status 4 and calls onVideoFailed. Code 13002 additionally calls
            // onPlayFailed first, and code 5007 leaves the close sequence for onResume.
            if (code == 13002) {
                if (mVideoEventListener != null) {
                    mVideoEventListener.onPlayFailed(mOurBlockId);
                }
            }
            if (code == 5007) {
                needClose = true;
            }

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:"+code+"   "+"message:"+message);
            }

        }

        @Override
        public <T extends NGAdController> void onReadyAd(T ad) {
            LogUtil.d(TAG, "Aliyun Video onReadyAd");

            // The cast relies on the request having been built from NGAVideoProperties.
            mController = (NGAVideoController) ad;

            mStatusCode = 2;

            // Unlike the other events, this report carries no block id.
            ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("04").setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoReady(mOurBlockId);
            }

        }

        @Override
        public void onClickAd() {
            LogUtil.d(TAG, "Aliyun Video onClickAd");

            ReportHelper.Builder builder = new ReportHelper.Builder(). setEventType("06").setBlockId(mOurBlockId)
                    .setDspId(AliyunVideo.NAME).setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }

        }

        @Override
        public void onRequestAd() {
            LogUtil.d(TAG, "Aliyun Video onRequestAd");
        }
    }

    /**
     * Holds the listener created by the most recent loadAd.
     */
    private AliyunVideoListener mVideoListener;
}
