/*
 * Adapts a third-party media SDK to the BaseVideoPlatform contract for rewarded video. preload
 * requires both the SDK class and a protobuf class to load. Only when no YumiMedia exists does it
 * create one on the UI thread and request media. The code learns that media is ready when
 * getStatusCode polls isMediaPrepared, and show plays only at status 2. The inner listener reports
 * exposure, click and reward events and passes them to the VideoEventListener; the reward is
 * recorded by onMediaIncentived and delivered at close. onDestroy releases the media so the next
 * preload starts over.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

/**
 * 又米视频
 */
public class YumiVideo extends BaseVideoPlatform {

    /**用于判断是否集成该平台SDK*/
    public static final String CLASS_NAME               = "com.yumi.android.sdk.ads.publish.YumiMedia";
    /**平台名*/
    public static final String NAME                     = "Yumi";
    /**版本*/
    public static final String VERSION                  = "3.0.2.1";
    /**日志*/
    private static final String TAG                      = "ValretixAds_YumiVideo";
    /**
     * Loaded alongside CLASS_NAME in preload. If either class is missing, preload returns before
     * doing anything.
     */
    private static final String LIB_PROTOBUF             = "com.google.protobuf.Message";

    private Context mContext;
    private Activity mActivity;
    private String mBlockId;
    private IYumiMediaListenerImpl mYumiMediaListenerImpl;
    private VideoEventListener mVideoEventListener;
    private YumiMedia mMedia;

    /**
     * 0 at first and after onDestroy, 1 while media is requested or not yet prepared, 2 once
     * getStatusCode sees prepared media, 3 after the first exposure of a showing. show plays only
     * at 2.
     */
    private int mStatusCode = 0;
    private String mOurBlockId = "";
    /**
     * Guards onMediaExposure so repeated exposures of one showing are reported once; onMediaClosed
     * clears it.
     */
    private boolean isPlayed;
    /**
     * True once a poll found the media prepared. While it is set, getStatusCode returns the stored
     * status without asking the SDK; onMediaExposure and onDestroy clear it.
     */
    private boolean isReady;
    private boolean isReward = false;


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
        long beginTime = System.currentTimeMillis();
        // Example: the first poll finds the media unprepared and returns 1. The next poll finds it
        // prepared, sets 2 and reports once. Later polls return 2 untouched until an exposure
        // clears isReady. With no media the stored status is returned.
        if (!isReady && mMedia != null) {
            if (mMedia.isMediaPrepared()){
                LogUtil.d(TAG, "getStatusCode----------->");
                isReady = true;
                mStatusCode = 2;
                ReportHelper.Builder readyBuilder = new ReportHelper.Builder().setEventType("04").setDspId(YumiVideo.NAME).setDspVersion(YumiVideo.VERSION);
                ReportHelper.getInstance().reportVideo(readyBuilder);
            }else {
                LogUtil.d(TAG, "getStatusCode2----------->");
                mStatusCode = 1;
            }
        }
        // The logged time includes the SDK query made on the caller's thread.
        long endTime = System.currentTimeMillis();
        LogUtil.v(TAG, "Yumi getStatusCode："+(endTime-beginTime)+"ms");
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, final String appkey, String blockId, String extra, VideoEventListener videoEventListener) {

        try {
            // Class.forName throws when a class is missing, and the catch returns before any state
            // or report changes.
            final Class<?> yumiClazz = Class.forName(CLASS_NAME);
            final Class<?> protoBufClazz = Class.forName(LIB_PROTOBUF);
            if (null == yumiClazz) {
                LogUtil.e(TAG, "Yumi is not exist!");
            }
            if (null == protoBufClazz) {
                LogUtil.e(TAG, "Yumi protobuf is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        LogUtil.i(TAG, "Yumi preload: " + activity +" "+appkey + " "+blockId + " " + extra);
        mVideoEventListener = videoEventListener;
        // The activity must be non-null, because its application context is read straight away.
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mBlockId = blockId;

        ReportHelper.Builder requestBuilder = new ReportHelper.Builder().setEventType("03").setDspId(YumiVideo.NAME).setDspVersion(YumiVideo.VERSION);
        ReportHelper.getInstance().reportVideo(requestBuilder);

        // One YumiMedia is created, and a new one after onDestroy. Later preloads send the report
        // again but do not request new media.
        if (mMedia == null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status 1 is set when the UI thread runs this task, not when preload returns,
                    // so a getStatusCode call in between still sees the earlier value.
                    mStatusCode = 1;
                    mMedia = new YumiMedia(mActivity, appkey);
                    mYumiMediaListenerImpl = new IYumiMediaListenerImpl();
                    mMedia.setMediaEventListner(mYumiMediaListenerImpl);
                    mMedia.requestYumiMedia();
                    LogUtil.i(TAG, "Yumi requestYumiMedia");
                }
            });
        }

    }

    @Override
    public void show(Activity activity, String blockType,String blockId) {
        LogUtil.i(TAG, "YumiVideo show: " +  blockId);
        // A null or empty id keeps the block id from the previous show.
        if (blockId != null && !"".equals(blockId)){
            mOurBlockId = blockId;
        }
        // Only getStatusCode sets status 2, so the caller must poll it before show; at any other
        // status show does nothing.
        if (mStatusCode == 2) {
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setBlockId(mOurBlockId).setDspId(YumiVideo.NAME).setDspVersion(YumiVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mMedia != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMedia.showMedia();
                    }
                });
            }
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {
        if (null != mMedia) {
            mMedia.onDestory();
            // The next preload creates and requests a new media.
            mMedia = null;
            isReady = false;
            mStatusCode = 0;
        }
    }

    /**
     * 回调接口
     */
    private class IYumiMediaListenerImpl implements IYumiMediaListener{

        @Override
        public void onMediaClicked() {
            LogUtil.d(TAG, "Yumi onMediaClicked");
            ReportHelper.Builder clickBuilder = new ReportHelper.Builder().setEventType("06").setBlockId(mOurBlockId).setDspId(YumiVideo.NAME).setDspVersion(YumiVideo.VERSION);
            ReportHelper.getInstance().reportVideo(clickBuilder);
            if (mVideoEventListener != null){
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        @Override
        public void onMediaClosed() {
            LogUtil.d(TAG, "Yumi onMediaClosed "+ "ourblockid-->" + mOurBlockId);
            // Clearing isPlayed lets the next showing's exposure be reported as a new start.
            isPlayed = false;
            // The reward is the one onMediaIncentived recorded. The flag is reset right after.
            if (mVideoEventListener != null){
                mVideoEventListener.onVideoFinished(mOurBlockId,isReward);
            }
            isReward = false;
        }

        @Override
        public void onMediaExposure() {
            // Clearing readiness makes the next getStatusCode ask the SDK again instead of
            // returning the stored status.
            isReady = false;
            if (!isPlayed) {
                LogUtil.d(TAG, "Yumi onMediaExposure");
                ReportHelper.Builder showBuilder = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(YumiVideo.NAME).setDspVersion(YumiVideo.VERSION);
                ReportHelper.getInstance().reportVideo(showBuilder);
                if (mVideoEventListener != null){
                    // The status moves to 3 only when a listener is set.
                    mStatusCode = 3;
                    mVideoEventListener.onVideoStarted(mOurBlockId,NAME);
                }
                isPlayed = true;
            }
        }

        @Override
        public void onMediaIncentived() {
            LogUtil.d(TAG, "Yumi onMediaIncentived" );
            // Both the close report and the reward report are sent here, when the reward is
            // granted, not at close; onMediaClosed later passes isReward true to the listener.
            isReward = true;
            ReportHelper.Builder closeBuilder = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(YumiVideo.NAME).setDspVersion(YumiVideo.VERSION);
            ReportHelper.getInstance().reportVideo(closeBuilder);

            ReportHelper.Builder callbackBuilder = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(YumiVideo.NAME).setDspVersion(YumiVideo.VERSION);
            ReportHelper.getInstance().reportVideo(callbackBuilder);

        }
    }
}
