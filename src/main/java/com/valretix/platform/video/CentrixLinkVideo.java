/*
 * Adapts the shared Centrixlink SDK instance to the BaseVideoPlatform contract. preload starts the
 * SDK and registers an inner listener once, and that listener's callbacks then drive mStatusCode
 * and pass events to ReportHelper and to the caller's VideoEventListener. show plays only when
 * mStatusCode is 2, which is set by the playability callback, by a close that leaves an ad
 * playable, or by a later preload. preload and show write the block id, listener and start time,
 * and the callbacks read them, so preload must run before show for events to reach the caller.
 * onDestroy unregisters the listener and resets the status so the cycle can start again.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.centrixlink.SDK.Centrixlink;
import com.centrixlink.SDK.CentrixlinkVideoADListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

import java.util.Map;

/**
 * CentrixLink Video SDK.
 */
public class CentrixLinkVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_" + "CentrixLinkVideo";
    public static final String NAME = "CentrixLink";
    public static final String VERSION = "2.5.2";
    // 用来确定该视频渠道的sdk有没有集成进来
    public static final String CLASS_NAME = "com.centrixlink.SDK.Centrixlink";

    /**
     * Status returned by getStatusCode. It is 0 until the SDK reports, 1 after a repeat preload
     * finds nothing playable, and 2 when an ad can play. It is 3 after a show starts or a close
     * leaves nothing playable, and 4 after a show failure while a listener is set.
     */
    private int mStatusCode = 0;
    /**
     * Set only in preload's first branch and cleared in onDestroy; whether it is null decides if
     * preload starts the SDK or only refreshes the status.
     */
    private Centrixlink mCentrixlink;
    private CentrixLinkListener mCentrixLinkListener;
    private Context mContext;
    private Activity mActivity;
    private VideoEventListener mVideoEventListener;
    /**
     * Caller's block id, sent in reports and listener calls; show replaces it only with a
     * non-empty value, so an empty argument keeps the previous id.
     */
    private String mOurBlockId = "";

    // Set the start time
    private long startTime;

    /**
     * Turns each Centrixlink callback into a status change, a report and a listener call; it is
     * registered on the shared instance in preload and removed in onDestroy.
     */
    private class CentrixLinkListener implements CentrixlinkVideoADListener {

        @Override
        public void centrixLinkAdPlayability(boolean playability) {
            LogUtil.d(TAG, "centrixLinkHasPreloadAD-->" + playability);

            // A playable ad sets status 2, which lets show play, and tells the caller the video is
            // ready; the "04" report that follows carries no block id.
            if (playability) {
                mStatusCode = 2;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }

                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

            } else {
                // Status 3 keeps show from playing until a later callback or preload sets 2.
                mStatusCode = 3;
            }

        }

        @Override
        public void centrixLinkVideoADAction(Map infoMap) {
            LogUtil.d(TAG, "centrixLinkVideoADAction-->");

            // A click sends the "06" report first and then calls onVideoClick.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        /*
         * (non-Javadoc)
         * @see com.centrixlink.SDK.CentrixlinkVideoADListener#
         * centrixLinkVideoADClose(java.util.Map)
         */
        @Override
        public void centrixLinkVideoADClose(Map infoMap) {
            LogUtil.d(TAG, "centrixLinkVideoADClose-->");

            // After a close the SDK is asked again, so an ad that is already available leaves show
            // enabled (2) rather than blocked (3).
            if (mCentrixlink.isAdPlayable()) {
                mStatusCode = 2;
            } else {
                mStatusCode = 3;
            }

            // playFinished decides both the extra "08" report and the completion flag passed to
            // onVideoFinished.
            boolean isComplete = (Boolean) infoMap.get("playFinished");

            if (isComplete) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }

            // The "07" report goes out on every close, after "08" when the play finished.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isComplete);
            }
        }

        @Override
        public void centrixLinkVideoADDidShow(Map infoMap) {
            LogUtil.d(TAG, "centrixLinkVideoADDidShow-->");
            // Logs the milliseconds between show and display; for example, show at 1000 and
            // display at 1450 logs 450.
            LogUtil.d(TAG, "time------>" + (System.currentTimeMillis() - startTime));
            // 不能播了
            mStatusCode = 3;

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }

        }

        @Override
        public void centrixLinkVideoADShowFail(Map infoMap) {
            LogUtil.d(TAG, "centrixLinkVideoADShowFail-->" + infoMap.get("error"));

            if (mVideoEventListener != null) {
                // The status moves to 4 only when a listener is set; without one the status keeps
                // its previous value.
                mStatusCode = 4;
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        infoMap.get("error") + "");
            }

        }

        @Override
        public void centrixLinkVideoADWillShow(Map infoMap) {
            LogUtil.d(TAG, "centrixLinkVideoADWillShow-->");
        }

    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "CentrixLinkSDK getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        // Takes sharedInstance instead of mCentrixlink, so this code still runs when mCentrixlink
        // is null because preload never ran.
        Centrixlink centrixlink = Centrixlink.sharedInstance();

        if (mCentrixLinkListener != null) {
            centrixlink.removeEventListeners(mCentrixLinkListener);
        }
        // The next preload starts the SDK and registers a listener again.
        mCentrixlink = null;
        mStatusCode = 0;

        // remove visualDebug
        centrixlink.setDebugCallBack(null);
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret,
            VideoEventListener listener) {

        try {
            // Class.forName throws when the SDK class is absent; the catch then prints the trace
            // and returns before any SDK call or field change.
            if (Class.forName(CLASS_NAME) == null) {
                LogUtil.e(TAG, "CentrixLinkSDK is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, "CentrixLinkSDK preload: activity-->" + activity + " appkey-->" + appkey
                + " blockid-->" + blockId);

        mVideoEventListener = listener;

        mActivity = activity;
        // The application context comes from the first activity only and is kept across later
        // preloads.
        if (mContext == null) {
            mContext = mActivity.getApplicationContext();
        }

        // Every preload that passes the class check sends the "03" report, whether it starts the
        // SDK or only refreshes the status.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // The first preload, and the first after onDestroy, starts the SDK and registers the
        // listener. The status stays 0 until centrixLinkAdPlayability fires. Later preloads only
        // refresh the status: 2 if an ad is playable, otherwise 1.
        if (mCentrixlink == null) {
            mCentrixlink = Centrixlink.sharedInstance();
            mCentrixLinkListener = new CentrixLinkListener();

            // startWithAppID runs before the listener is added, both on the shared instance that
            // onDestroy later clears.
            mCentrixlink.startWithAppID(mActivity, appkey, appSecret);
            mCentrixlink.addEventListeners(mCentrixLinkListener);
        } else {
            if (mCentrixlink.isAdPlayable()) {
                mStatusCode = 2;
            } else {
                mStatusCode = 1;
            }
        }
    }

    @Override
    public String[] requiredPermission() {
        // No extra permissions are listed for this platform.
        return new String[0];
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "CentrixLinkSDK show: " + ourBlockId);

        // centrixLinkVideoADDidShow reads startTime to log the delay until display.
        startTime = System.currentTimeMillis();

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // Only status 2 plays; with any other status show sends no report and makes no callback.
        if (mStatusCode == 2) {

            // The "14" report is sent before playback is requested.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mCentrixlink != null) {
                mCentrixlink.playAD(activity);
            } else if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }

        }
    }

}
