/*
 * Adapts the Xiaomi interstitial SDK to the platform's preload and show calls. preload validates
 * its inputs, stores the caller's listener and block id, and reports a request event. On the UI
 * thread it then either initializes the SDK and creates the ad, or re-requests on the existing ad
 * when that ad is not ready. MiAdListener updates mStatusCode and forwards load, show, click,
 * close and error events to mListener, sending matching reports. show and getStatusCode both ask
 * the ad's isReady, so readiness comes from the SDK, not only from mStatusCode.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.adView.InterstitialAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

/**
 * Adapter for the Xiaomi interstitial SDK. One ad object and one MiAdListener are created on the
 * first preload and reused by later requests.
 */
public class MiInterstitial extends BasePlatform {

    private static final String TAG = "ValretixAds_MiInterestitial";

    public static final String CLASS_NAME = "com.xiaomi.ad.adView.InterstitialAd";

    public static final String VERSION = "20170622";
    private InterstitialAd mInterstitialAd;
    private Activity mActivity;
    private Context mContext;
    /**
     * Starts at 0; set to 1 when a request is issued, 2 on onAdLoaded, 3 on an ad event of type 0
     * and 4 on onAdError.
     */
    private int mStatusCode;
    private MiAdListener mMiAdListener;
    /**
     * Replaced by each preload that passes validation, so callbacks for an earlier request reach
     * the most recent caller's listener.
     */
    private InterstitialAdEventListener mListener;
    public static final String NAME = "Xiaomi";
    /**
     * Overwritten by every valid preload and every show, so reports and callbacks carry whichever
     * block id was set last.
     */
    private String mOurBlockId = "";

    /**
     * isReady takes priority: a ready ad reports 2 even when mStatusCode holds, for example, 3
     * after an exposure. Otherwise the stored code is returned, and ourBlockId is not used.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            return 2;
        }
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, final String appKey,
                        final String blockId, String ourAppId, String ourBlockId,
                        InterstitialAdEventListener interstitialAdEventListener) {
        // A missing SDK class makes Class.forName throw, which is caught and ends preload; the
        // null branch only logs and carries on.
        try {
            Class<?> aClass = Class.forName(CLASS_NAME);
            if (aClass == null) {
                LogUtil.e(TAG, "MiInterestitial is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // All four inputs are required; if any is missing, nothing is stored, reported or
        // requested.
        if (activity == null || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(blockId)
                || TextUtils.isEmpty(ourBlockId)) {
            return;
        }
        mListener = interstitialAdEventListener;
        mContext = activity.getApplicationContext();

        // The ad object is built with the activity from the first successful preload only; later
        // activities are used just to post work to the UI thread.
        mActivity = activity;
        mOurBlockId = ourBlockId;
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        // The request report is sent before the ready check, so it goes out even when the ad is
        // already ready and no request follows.
        ReportHelper.getInstance().reportInterstitial(builder);
        if (mInterstitialAd == null) {
            // mInterstitialAd and mStatusCode are assigned inside this posted task, so just after
            // preload returns they can still be null and 0.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdSdk.initialize(mContext, appKey);
                    AdSdk.setDebugOn();

                    mInterstitialAd = new InterstitialAd(mContext, mActivity);

                    mMiAdListener = new MiAdListener();
                    mInterstitialAd.requestAd(blockId, mMiAdListener);
                    mStatusCode = 1;
                }
            });
        } else {
            // A ready ad is left alone, with no new request and no change to mStatusCode.
            if (!mInterstitialAd.isReady()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mInterstitialAd.requestAd(blockId, mMiAdListener);
                        mStatusCode = 1;
                    }
                });
            }
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "MiInterstitial show: " + activity + " " + ourBlockId);
        // Taken unconditionally, so a null or empty ourBlockId replaces the stored one for later
        // reports.
        mOurBlockId = ourBlockId;
        // Readiness comes from isReady here, not from mStatusCode; if the ad is not ready, the
        // call does nothing.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    mInterstitialAd.show();
                }
            });
        }
    }

    private class MiAdListener implements AdListener {

        /**
         * A failed request sets status 4. A null error is reported with an empty message.
         */
        public void onAdError(AdError adError) {
            LogUtil.d(TAG, "onAdError-->" + (adError == null ? "" : adError.name()));
            mStatusCode = 4;
            if (mListener != null) {

                mListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,  adError == null ? "" : adError.name());
            }
        }

        /**
         * Dispatches on adEvent.mType: 0 sets status 3, reports 05 and calls onAdShow; 1 reports
         * 06 and calls onAdClick; 2 reports 07 and calls onAdClose; any other type is only logged.
         * Only type 0 changes mStatusCode.
         */
        public void onAdEvent(AdEvent adEvent) {
            LogUtil.d(TAG, "AdEvent-->" + adEvent.name());
            switch (adEvent.mType) {
                case 0:
                    mStatusCode = 3;
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("05")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    if (mListener != null) {
                        mListener.onAdShow(mOurBlockId, NAME);
                    }
                    break;
                case 1:
                    ReportHelper.Builder builder2 = new ReportHelper.Builder()
                            .setEventType("06")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder2);
                    if (mListener != null) {
                        mListener.onAdClick(mOurBlockId);
                    }
                    break;
                case 2:
                    ReportHelper.Builder builder3 = new ReportHelper.Builder()
                            .setEventType("07")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder3);
                    if (mListener != null) {
                        mListener.onAdClose(mOurBlockId);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Sets 2, reports 04 and tells the listener the cache is ready for mOurBlockId as it
         * stands now.
         */
        public void onAdLoaded() {
            LogUtil.d(TAG, "onAdLoaded");
            mStatusCode = 2;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("04")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            if (mListener != null) {
                mListener.onCacheReady(mOurBlockId);
            }
        }

        /**
         * Only logs; this adapter does not use the created view.
         */
        public void onViewCreated(View view) {
            LogUtil.d(TAG, "onViewCreated");
        }
    }
}
