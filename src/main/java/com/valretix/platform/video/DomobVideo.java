/*
 * Adapts the Domob independent-video SDK to the VideoEventListener contract and reports each stage
 * through ReportHelper with event codes. preload stores the listener and activity; its first call
 * sets the SDK up on the UI thread and registers a DomobListener, and later calls either mark the
 * video ready or ask the SDK to check availability. DomobListener callbacks write the shared
 * mStatusCode, isCacheReady and isReward fields, which show and the next preload read. onDestroy
 * unregisters the listener and resets the status, so the next preload runs the full setup again.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.pad.android_independent_video_sdk.IndependentVideoAvailableState;
import com.pad.android_independent_video_sdk.IndependentVideoListener;
import com.pad.android_independent_video_sdk.IndependentVideoManager;

public class DomobVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_DomobVideo";//打印的TAG

    public static final String CLASS_NAME = "com.pad.android_independent_video_sdk.IndependentVideoManager";
    public static final String VERSION = "1.1.2";//sdk版本
    public static final String NAME = "Domob";//dsp名称

    private Context mContext;
    private Activity mActivity;
    private VideoEventListener mVideoEventListener;
    /**
     * Within this class only 0, 1, 2 and 4 are ever assigned; 3 and 5 never appear.
     */
    private int mStatusCode = 0;//预加载状态码 0-未开始，1-加载中，2-加载完成，3-播放中，4-错误（可使用）5-已过期（不可使用）
    private DomobListener mDomobListener;

    /**
     * 是否缓存准备好了
     */
    private boolean isCacheReady;

    /**
     * 奖励结果 true-奖励 false-不奖励
     */
    private boolean isReward;

    /**
     * Only show writes this, and only for a non-empty blockId, so callbacks that fire before any
     * show report an empty block id; preload's blockId is never stored.
     */
    private String mOurBlockId = "";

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
        return mStatusCode;
    }

    /**
     * mobgi框架在activity生命周期，onDestory调用时，调用此方法
     */
    public void onDestroy(){
        if (null != mDomobListener){
            IndependentVideoManager.newInstance().removeIndependentVideoListener(mDomobListener);
            // The next preload sets the SDK up and adds a listener again.
            mDomobListener = null;
            mStatusCode = 0;
        }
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
    public void preload(final Activity activity, final String appkey, final String blockId, final String appSecret, VideoEventListener listener) {
        // 判断是否有 Class 文件
        try {
            // Class.forName throws when the class is absent rather than returning null, so the
            // catch below is what stops preload and this branch only logs.
            if (null == Class.forName(CLASS_NAME)) {
                LogUtil.e(TAG, "Domob is not exist!");
            }
        } catch (Exception e) {
            //如果Dsp的SDK不存在,则返回
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, "Domob preload: " + activity + " " + appkey + " " + blockId);

        this.mVideoEventListener = listener;
        this.mActivity = activity;

        // The application context is taken once from the first activity and kept across later
        // preloads.
        if (null == mContext){
            this.mContext = mActivity.getApplicationContext();
        }

        // Event "03" is reported on every preload, including calls that only refresh the status.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03")
                .setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // A null mDomobListener means the SDK is not set up, or onDestroy ran. Status is 0 until
        // the runnable runs on the UI thread, then 1.
        if (null == mDomobListener){
            mStatusCode = 0;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStatusCode = 1;
                    // Until this runnable runs, mDomobListener is still null, so a preload
                    // arriving in between also takes the setup branch.
                    IndependentVideoManager.newInstance().init(mActivity, appkey);
                    IndependentVideoManager.newInstance().disableShowAlert(mActivity , false);
                    mDomobListener = new DomobListener();
                    IndependentVideoManager.newInstance().addIndependentVideoListener(mDomobListener);
                }
            });
        }else {
            LogUtil.i(TAG, "Domob preload isCacheReady-->" + isCacheReady);
            // isCacheReady turns true only on VideoStateFinishedCache, so the status goes straight
            // to 2 without a call to the SDK; otherwise it stays 1 until a listener callback
            // changes it.
            if (isCacheReady){
                mStatusCode = 2;
            }else {
                mStatusCode = 1;
                IndependentVideoManager.newInstance().checkVideoAvailable(mActivity);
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
        // No permissions are declared for this platform; an empty array is returned, not null.
        return new String[0];
    }

    /**
     * 展示Video广告
     *
     * @param showActivity
     * @param appkey       dsp为展示指定的 appkey
     * @param blockId      dsp为展示指定的 blockId
     */
    @Override
    public void show(Activity showActivity, String appkey, String blockId) {
        LogUtil.i(TAG, "DomobVideo show: " + showActivity);

        if (!TextUtils.isEmpty(blockId)){
            mOurBlockId = blockId;
        }

        // Any status other than 2 makes show do nothing and notify no listener, for example status
        // 4 after VideoStateNoExist; presenting does not change mStatusCode, which stays 2 until
        // the next videoVailable callback.
        if (mStatusCode == 2){
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            IndependentVideoManager.newInstance().presentIndependentVideo(showActivity);
        }
    }

    private class DomobListener implements IndependentVideoListener {
        /**
         * sdk验证完应用信息后回调
         *
         * @param videoAvailableState 视频状态
         */
        @Override
        public void videoVailable(IndependentVideoAvailableState videoAvailableState) {
            // FinishedCache becomes ready (status 2, report "04"); NoExist and Downloading both
            // become not ready with status 4; other states leave everything unchanged.
            // onVideoReady is not sent here but from videoDidFinishLoad.
            switch (videoAvailableState){
                case VideoStateFinishedCache:{
                    LogUtil.d(TAG, "Domob VideoStateFinishedCache");
                    isCacheReady = true;
                    mStatusCode = 2;

                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04")
                            .setDspId(NAME).setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);
                    break;
                }
                case VideoStateNoExist:{
                    LogUtil.d(TAG, "Domob VideoStateNoExist");
                    isCacheReady = false;
                    mStatusCode = 4;

                    break;
                }
                case VideoStateDownloading:{
                    LogUtil.d(TAG, "Domob VideoStateDownloading");
                    isCacheReady = false;
                    mStatusCode = 4;
                    break;
                }
                default:break;
            }

        }

        /**
         * videoDidStartLoad 开始加载时回调
         */
        @Override
        public void videoDidStartLoad() {
            LogUtil.d(TAG, "Domob videoDidStartLoad");
            // Clearing the flag makes a preload during loading set status 1 and call
            // checkVideoAvailable again instead of reporting ready; mStatusCode itself is left as
            // it was.
            isCacheReady = false;
        }

        /**
         * videoDidFinishLoad 加载完成时回调
         * @param success 是否加载成功
         */
        @Override
        public void videoDidFinishLoad(boolean success){
            LogUtil.d(TAG, "Domob videoDidFinishLoad-->" + success);
            // A false result is only logged; nothing reaches the listener from this callback.
            if (success && mVideoEventListener != null) {
                mVideoEventListener.onVideoReady(mOurBlockId);
            }
        }

        /**
         * videoDidLoadError 加载失败时回调
         * @param errString 失败原因字符串
         */
        @Override
        public void videoDidLoadError(String errString) {
            LogUtil.d(TAG, "Domob videoPlayError-->" + errString);
            // Clearing the flag keeps a later close from reporting a completion that did not
            // finish; mStatusCode is not changed here.
            isReward = false;
            if (null != mVideoEventListener){
                mVideoEventListener.onVideoFailed(mOurBlockId,ValretixAdsError.INTERNAL_ERROR,errString);
            }
        }

        /**
         * videoWillPresent 弹出视频前回调
         */
        @Override
        public void videoWillPresent() {
            LogUtil.d(TAG, "Domob videoWillPresent");

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (null != mVideoEventListener){
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

        /**
         * videoDidClosed 视频页面关闭时回调
         */
        @Override
        public void videoDidClosed() {
            LogUtil.d(TAG, "Domob videoDidClosed");
            // The reward flag links two callbacks: completion then close gives reports "07", "08"
            // and onVideoFinished(id, true), while a close without completion sends no report and
            // onVideoFinished(id, false).
            if (isReward){
                ReportHelper.Builder builder1 = new ReportHelper.Builder().setEventType("08")
                        .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder1);
            }
            if (null != mVideoEventListener){
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);//播放结束
            }

            // The reset happens even with no listener, so the next playback starts unrewarded.
            isReward = false;


        }

        /**
         * videoPlayError 视频播放错误时回调
         * @param errString 错误信息
         */
        @Override
        public void videoPlayError(String errString) {
            LogUtil.e(TAG, "Domob videoPlayError-->" + errString);
            // Playback errors report onPlayFailed, not onVideoFailed, and leave mStatusCode
            // unchanged.
            isReward = false;
            if (null != mVideoEventListener){
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }



        /**
         * videoCompletePlay 完成视频的播放（即达到奖励条件）
         */
        @Override
        public void videoCompletePlay() {
            LogUtil.d(TAG, "Domob videoCompletePlay");
            // The flag is read and cleared by videoDidClosed; event "07" goes out here at once,
            // while "08" waits for the close.
            isReward = true;

            ReportHelper.Builder builder1 = new ReportHelper.Builder().setEventType("07")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder1);


        }
    }



}
