/*
 * Adapts the static DianyunSdk to the BaseVideoPlatform contract. preload checks its arguments,
 * collects numeric block ids into mBlockIds, initialises the SDK once per init cycle and asks
 * whether those ids are playable; DianyunPlayableListener sets mStatusCode to 2 from the answer.
 * show then launches the last parsed block id with DianyunListener, whose start and stop callbacks
 * move the status to 3 and send reports and listener events. The isInitSdk flag ties preload to
 * onDestroy, which shuts the SDK down so that the next preload initialises it again.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.idianyun.streaming.DianyunSdk;
import cn.idianyun.streaming.listener.DYSdkListener;
import cn.idianyun.streaming.listener.OnCheckPlayableListener;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Changxian Video SDK.
 */
public class ChangxianVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_" + "DianyunVideo";
    public static final String NAME = "Changxian";
    public static final String VERSION = "2.4.0";
    // 用来确定该视频渠道的sdk有没有集成进来
    public static final String CLASS_NAME = "cn.idianyun.streaming.DianyunSdk";

    /**
     * Status returned by getStatusCode. It is 0 before any answer or after onDestroy, 2 once the
     * first block id is reported playable, and 3 once a play starts; show acts only on 2.
     */
    private int mStatusCode = 0;
    /**
     * Created on the first show and reused afterwards, so later shows keep the first show's
     * activity in its weak reference.
     */
    private DianyunListener mListener;
    private DianyunPlayableListener mPlayableListener;

    private String mAppkey;
    /**
     * Last block id that preload parsed; show launches only this id, even when mBlockIds holds
     * several.
     */
    private int mBlockIdInt;
    private Context mContext;
    private Activity mActivity;
    private VideoEventListener mVideoEventListener;
    private String mOurBlockId = "";
    /**
     * Distinct block ids that preload parsed, in first-seen order, passed whole to checkPlayable;
     * for example, preloads with "12", "34", "12" leave [12, 34].
     */
    private List<Integer> mBlockIds = new ArrayList<>();
    /**
     * True from the first initSdk until the next onDestroy; it keeps preload from initialising the
     * SDK a second time.
     */
    private boolean isInitSdk;
    private static final int SECOND = 1000;
    /**
     * Set by onStart and read by onStop to choose the "08" report and the flag passed to
     * onVideoFinished; once set, it stays true for later plays on this instance.
     */
    private boolean isReward;
    private boolean isPreload;

    private class DianyunListener implements DYSdkListener {

        /**
         * Holds the show activity weakly, so this listener does not keep it alive; the class never
         * reads the reference.
         */
        private WeakReference<Context> weakContext;

        public DianyunListener(Context context) {
            this.weakContext = new WeakReference<Context>(context);
        }

        /**
         * After the "06" report and onVideoClick, true is returned to the SDK for every download
         * click.
         */
        public boolean onDownloadClick(String url) {
            LogUtil.d(TAG, "Dianyun onDownloadClick-->" + url);

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }

            return true;
        }

        public void onStart() {
            LogUtil.d(TAG, "onStart");

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            // 下次播放时不能了
            mStatusCode = 3;
            // A play that ran is rewarded; onStop reads the flag.
            isReward = true;

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

        public void onStop() {
            LogUtil.i(TAG, "Dianyun onStop");

            // The "08" report goes out only when isReward is set, before the "07" report that
            // every stop sends.
            if (isReward) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
        }

    }

    private class DianyunPlayableListener implements OnCheckPlayableListener {

        public void onCheckPlayable(List<Integer> playableMediaIds, List<Boolean> isPlayable) {
            LogUtil.d(TAG, "onCheckPlayable playable-->" + playableMediaIds + "   " + isPlayable);

            // Only the first entry of isPlayable decides. If at least one block id is collected
            // and that entry is true, the status becomes 2 and the caller is told the video is
            // ready. Otherwise the status stays as it was; for example, [false, true] changes
            // nothing.
            if (mBlockIds.size() > 0 && isPlayable.get(0)) {
                mStatusCode = 2;

                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }

            }

        }
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "DianyunVideo getStatusCode" + mStatusCode);
        return mStatusCode;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    /**
     * A static call made whether or not preload or show ever ran. The next preload initialises the
     * SDK again.
     */
    public void onDestroy() {
        DianyunSdk.finiSdk();
        // Clearing the flag makes the next preload call initSdk again and create a new playable
        // listener.
        isInitSdk = false;
        mStatusCode = 0;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String extra,
            VideoEventListener listener) {

        try {
            // Class.forName throws when the SDK class is missing, and the catch returns before any
            // field is touched.
            if (Class.forName(CLASS_NAME) == null) {
                LogUtil.e(TAG, "Dianyun is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // A null activity returns before any field changes, while an empty appkey returns only
        // after mActivity and mContext have been updated.
        if (activity == null) {
            LogUtil.e(TAG, "activity not be null");
            return;
        }

        mActivity = activity;
        mContext = mActivity.getApplicationContext();

        if (TextUtils.isEmpty(appkey)) {
            LogUtil.e(TAG, "appkey not be null");
            return;
        } else {
            mAppkey = appkey;
        }

        // An empty block id is only logged and preload goes on with the ids already collected. A
        // non-numeric id throws NumberFormatException, and the catch returns before the listener
        // is stored.
        if (TextUtils.isEmpty(blockId)) {
            LogUtil.e(TAG, "blockId not be null");
        } else {
            try {
                mBlockIdInt = Integer.parseInt(blockId);

                if (!mBlockIds.contains(mBlockIdInt)) {
                    mBlockIds.add(mBlockIdInt);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        mVideoEventListener = listener;
        LogUtil.i(TAG, "DianyunVideo preload appkey-->" + mAppkey + " blockId-->" + blockId);
        if (!isInitSdk) {
            // initSdk receives the application context, while show passes the activity to launch.
            DianyunSdk.initSdk(mContext, mAppkey);
            mPlayableListener = new DianyunPlayableListener();
            isInitSdk = true;
        }
        // onCheckPlayable sets status 2 when the first block id is playable.
        DianyunSdk.getInstance().checkPlayable(mBlockIds, mPlayableListener);
    }

    @Override
    public String[] requiredPermission() {
        // INTERNET is the only permission listed for this platform.
        return new String[] {"android.permission.INTERNET"};
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "DianyunVideo show: " + activity);

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // Only status 2 launches; with any other status show sends no report and makes no
        // callback.
        if (mStatusCode == 2) {

            if (mListener == null) {
                mListener = new DianyunListener(activity);
            }

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            // Launches mBlockIdInt, the id from the most recent successful parse; show's own
            // blockId argument is not used.
            DianyunSdk.getInstance().launch(activity, mListener, mBlockIdInt, true);
        }
    }

}
