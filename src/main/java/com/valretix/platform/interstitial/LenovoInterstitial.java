/*
 * Adapts the Lenovo store ad SDK's interstitial to the BasePlatform contract. preload loads no ad.
 * It initialises LestoreAD once per process through a shared config flag, sets status 2 and
 * reports cache-ready right away. show checks both block ids, then on the main thread builds a new
 * Interstitial for each call, but only while the status is 2. The Interstitial's listener moves
 * the status to 3 while an ad is shown and back to 2 on dismiss or failure, which allows the next
 * show.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lestore.ad.sdk.Interstitial;
import com.lestore.ad.sdk.LestoreAD;
import com.lestore.ad.sdk.listener.InterstitialListener;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * lenovo
 */
public class LenovoInterstitial extends BasePlatform {
    private static final String TAG = "ValretixAds_LenovoInterstitial";
    private Context mContext;
    /**
     * Starts at 0. preload sets 2, or 4 when activity is null. The listener sets 3 when shown and
     * 2 again on dismiss or failure.
     */
    private int statusCode = 0;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    /**
     * Static and bound to the main looper, so one handler is shared by every instance.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static final String NAME = "LenovoAd";
    public static final String VERSION = "3.3";
    public static final String CLASS_NAME = "com.lestore.ad.sdk.Interstitial";

    @Override
    public int getStatusCode(String placement) {
        LogUtil.i(TAG, "Lenovo getStatusCode: " + statusCode);
        return statusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String placement, String preBlockId, InterstitialAdEventListener listener) {
        LogUtil.i(TAG, "Lenovo preload: " + preBlockId);
        Class<?> clazz = null;
        try {
            // Class.forName throws when the SDK is missing; the catch then ends preload with the
            // status unchanged.
            clazz = Class.forName(CLASS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if(clazz == null) {
            return;
        }
        // A null listener keeps the one from an earlier call.
        if (listener != null) {
            mInterstitialAdEventListener = listener;
        }

        if (activity == null) {
            // A null activity sets status 4 without notifying the listener. show then does nothing
            // until a later preload sets 2 again.
            statusCode=  4;
            return;
        } else {
            // Unlike the init flag, the context is refreshed from the activity on every call.
            mContext = activity.getApplicationContext();
        }


        if (!ValretixAdsConfig.lenovoStatus) {
            // The flag is set before the posted init runs, so a second preload cannot queue
            // another init.
            ValretixAdsConfig.lenovoStatus = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LestoreAD.init(mContext);
                }
            });
        }
        // Readiness is declared at once, without waiting for init or any ad request; the real
        // request happens in show.
        statusCode = 2;
        if (mInterstitialAdEventListener != null) {
            // The preBlockId argument is passed on directly, because no block id is stored on this
            // class.
            mInterstitialAdEventListener.onCacheReady(preBlockId);
        }

    }

    @Override
    public void show(final Activity activity, final String blockId, final String preBlockId) {
        LogUtil.i(TAG, "Lenovo show: " + blockId + " "  + preBlockId);
        // Both ids are required. If either is empty, BLOCKID_ERROR goes to the listener and the
        // status is left unchanged.
        if (TextUtils.isEmpty(blockId) || TextUtils.isEmpty(preBlockId)) {
            LogUtil.e(TAG, "lenovo show blockId error!!!");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(preBlockId, ValretixAdsError.BLOCKID_ERROR, "blockId error");
            }
            return;
        }
        // The interstitial is created and shown on the main thread
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than 2 makes show do nothing. This covers 0 before
                        // preload, 3 while an ad is showing, and 4 after a null activity.
                        if (statusCode == 2) {
                            // Event 03 is sent here at show time, because preload made no request
                            // to report.
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("03")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(preBlockId);
                            ReportHelper.getInstance().reportInterstitial(builder);

                            // A fresh Interstitial is built for each show and not stored; only its
                            // listener callbacks reach this class.
                            new Interstitial(activity, blockId, new InterstitialListener() {

                                @Override
                                public void onInterstitialDismiss() {
                                    LogUtil.d(TAG, "onInterstitialDismiss");
                                    // Dismiss resets the status to 2, so the next show can build
                                    // another Interstitial.
                                    statusCode = 2;

                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("07")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION)
                                            .setBlockId(preBlockId);
                                    ReportHelper.getInstance().reportInterstitial(builder);

                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdClose(preBlockId);
                                    }
                                }

                                @Override
                                public void onInterstitialRequestFailed(String s) {
                                    LogUtil.d(TAG, "onInterstitialRequestFailed: " + s);
                                    // Failure resets the status to 2, not 4, so show can be tried
                                    // again straight away.
                                    statusCode = 2;
                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdFailed(preBlockId, ValretixAdsError.INTERNAL_ERROR, s);
                                    }
                                }

                                @Override
                                public void onInterstitialShowSuccess(String msg) {
                                    LogUtil.d(TAG, "onInterstitialShowSuccess: " + msg);
                                    // Status 3 blocks another show until dismiss or failure.
                                    statusCode = 3;

                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("05")
                                            .setDspId(NAME)
                                            .setDspVersion(VERSION)
                                            .setBlockId(preBlockId);
                                    ReportHelper.getInstance().reportInterstitial(builder);
                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdShow(preBlockId,NAME);
                                    }
                                }
                            });
                        }

                    }
                });
            }
        });

    }

}
