/*
 * Adapts the Oppo interstitial SDK to the platform's preload and show calls. preload stores the
 * listener, context, appKey and block id, and will not request without the phone-state and storage
 * permissions. It then reports a request event and sets statusCode to 1. On the UI thread it
 * initializes MobAdManager once, then either reloads the existing ad or creates it one second
 * later with a listener that moves statusCode to 2, 3 or 4. show displays the ad from the UI
 * thread only when statusCode is 2, and getStatusCode returns that shared field.
 */
package com.valretix.platform.interstitial;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.listener.IInterstitialAdListener;

public class OppoInterstitial extends BasePlatform {

    private static final String TAG = "ValretixAds_OppoInterstitial";

    private InterstitialAd mInterstitialAd;

    private Context mContext;

    public static final String CLASS_NAME = "com.oppo.mobad.api.ad.InterstitialAd";

    public static final String VERSION = "2.4.9";

    public static final String NAME = "Oppo";

    /**
     * Last non-empty appKey passed to preload; it is read when the init runs inside the posted
     * task, not when preload is called.
     */
    private String mAppKey;

    /**
     * Replaced only by a non-null listener, so a preload with a null listener keeps notifying the
     * earlier one; the ad's callbacks read this field each time they fire.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * 0 before any request, 1 from preload until a result arrives, 2 on onAdReady, 3 on onAdShow,
     * 4 on onAdFailed; onAdClose leaves the value unchanged.
     */
    private int statusCode = 0;

    private String mOurBlockId = "";

    /**
     * One state for the whole instance, whatever ourBlockId is passed; the argument is not read.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Oppo getStatusCode\uff1a " + statusCode);

        return statusCode;
    }

    @Override
    public void preload(final Activity activity, String appKey, final String blockId, String ourAppId, String ourBlockId,
            InterstitialAdEventListener interstitialAdEventListener) {
        LogUtil.i(TAG, "Oppo preload\uff1a " + appKey + " " + blockId + " " + ourBlockId);
        // A missing SDK class makes Class.forName throw, which is caught here, so preload ends
        // before the listener is even stored.
        try {
            Class<?> aClass = Class.forName(CLASS_NAME);
            if (aClass == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Stored before the activity and blockId checks, so a call that stops at those checks
        // still replaces the listener.
        if (interstitialAdEventListener != null) {
            mInterstitialAdEventListener = interstitialAdEventListener;
        }
        if (activity == null) {
            return;
        }
        mContext = activity.getApplicationContext();
        // An empty blockId stops the call after the context is updated, with no report and no
        // listener call.
        if (TextUtils.isEmpty(blockId)) {
            return;
        }
        if (!TextUtils.isEmpty(appKey)) {
            mAppKey = appKey;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Lacking either permission fails fast: the listener gets PERMISSION_ERROR, statusCode
        // keeps its previous value and nothing is reported.
        if (!ContextUtil.checkPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                || !ContextUtil.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.PERMISSION_ERROR, "permission error!");
            }
            return;
        }
        //上报
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
        // Set before the UI-thread work, so during the one-second wait before the ad exists
        // getStatusCode already returns 1 and show does nothing.
        statusCode = 1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag lives in ValretixAdsConfig, so MobAdManager.init runs once for all
                // instances. It uses mAppKey, the last non-empty appKey seen.
                if (!ValretixAdsConfig.oppoStatus) {
                    ValretixAdsConfig.oppoStatus = true;
                    MobAdManager.getInstance().init(mContext, mAppKey);
                }
                // An existing ad is reloaded in a separate main-looper post, which runs after this
                // task has finished the init check.
                if (mInterstitialAd != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            statusCode = 1;
                            mInterstitialAd.loadAd();
                        }
                    });
                } else {
                    //延时1秒创建并加载广告
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A preload made within the same second has created the ad already.
                            if (mInterstitialAd != null) {
                                return;
                            }
                            // Built with the activity and blockId of the preload that scheduled
                            // this task; later preloads reuse this object through loadAd.
                            mInterstitialAd = new InterstitialAd(activity, blockId);
                            mInterstitialAd.setAdListener(new IInterstitialAdListener() {

                                public void onAdReady() {
                                    //广告已就绪
                                    LogUtil.d("IInterstitialAdListener", "onAdReady");
                                    statusCode = 2;
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("04")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION)
                                            .setBlockId(mOurBlockId);
                                    ReportHelper.getInstance().reportInterstitial(builder);
                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                    }
                                }

                                public void onAdShow() {
                                    //广告已展示
                                    LogUtil.d("IInterstitialAdListener", "onAdShow");
                                    statusCode = 3;
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("05")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION)
                                            .setBlockId(mOurBlockId);
                                    ReportHelper.getInstance().reportInterstitial(builder);

                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                                    }

                                }

                                // Sets 4 and passes the SDK message through with INTERNAL_ERROR;
                                // failures send no report event.
                                public void onAdFailed(String msg) {
                                    LogUtil.d("IInterstitialAdListener", "onAdFailed: " + msg);
                                    statusCode = 4;
                                    //广告请求失败
                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, msg);
                                    }

                                }

                                public void onAdClick() {
                                    // 广告被点击
                                    LogUtil.d("IInterstitialAdListener", "onAdClick");
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("06")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION)
                                            .setBlockId(mOurBlockId);
                                    ReportHelper.getInstance().reportInterstitial(builder);

                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdClick(mOurBlockId);
                                    }

                                }

                                // Reports and notifies but leaves statusCode at 3 from onAdShow,
                                // so show stays blocked until a later preload reloads the ad.
                                public void onAdClose() {
                                    // 广告被关闭
                                    LogUtil.d("IInterstitialAdListener", "onAdDismissed");
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("07")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION)
                                            .setBlockId(mOurBlockId);
                                    ReportHelper.getInstance().reportInterstitial(builder);

                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdClose(mOurBlockId);
                                    }
                                }
                            });
                            // For example, a preload at time 0 sets 1; about 1000 ms later this
                            // task creates the ad and calls loadAd; onAdReady then sets 2, and
                            // show can display it.
                            statusCode = 1;
                            mInterstitialAd.loadAd();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Oppo show: " + activity + " " + ourBlockId);
        // Only a non-empty ourBlockId replaces the stored one before the show report.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // A null activity makes runOnUiThread throw, which is caught here, so show only prints the
        // stack trace.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status is checked inside the UI task, so a load that finishes after show is
                    // called but before this task runs is still shown.
                    if (mInterstitialAd != null && statusCode == 2) {
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("14")
                                .setDspId(NAME)
                                .setDspVersion(VERSION)
                                .setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        mInterstitialAd.showAd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
