/*
 * Adapts the Gionee HjInsertAd interstitial SDK to the BasePlatform preload/show/getStatusCode
 * contract. preload checks that the SDK class exists and caches the context, block ids and
 * listener. It initialises HjAdManager once per process through a static flag and reports event
 * 03. Then, on the UI thread, it either creates the single HjInsertAd with its callback listener
 * or reloads the existing one. show reports event 14 and displays only an ad that is ready. The
 * callbacks update the public statusCode and forward events under the latest mOurBlockId.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gionee.ad.sspsdk.HjAdManager;
import com.gionee.ad.sspsdk.listener.HjInsertAdListener;
import com.gionee.ad.sspsdk.normalAd.HjInsertAd;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

public class JinliInterstitial extends BasePlatform {
    private static final String TAG = "ValretixAds_JinliInterstitial";

    /**
     * Set to 1 when a load starts, 2 when ready, 3 when displayed and 4 on error. Closing the ad
     * does not change it.
     */
    public int statusCode = 0;
    /**
     * The SDK's own block id. It is read only when the HjInsertAd is first created, so a different
     * id passed later has no effect on the existing ad.
     */
    private String mBlockId;
    private Context mContext;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private HjInsertAd mHjInsertAd;
    /**
     * The id reported to the event listener and in reports. Only preload updates it; show ignores
     * its preBlockId argument.
     */
    private String mOurBlockId ="";
    /**
     * Static, so HjAdManager.init runs once per process, even across several adapter instances.
     */
    private static boolean isInit= false;

    public static final String NAME = "Jinli";
    public static final String VERSION = "1.7.6.e";
    public static final String CLASS_NAME = "com.gionee.ad.sspsdk.normalAd.HjInsertAd";

    @Override
    public int getStatusCode(String placement) {
        // The placement argument is ignored; one status covers the whole instance.
        LogUtil.i(TAG, "getStatusCode: " + statusCode);
        return statusCode;
    }

    @Override
    public void preload(final Activity activity, String appkey, String blockId, String placement, String preBlockId, InterstitialAdEventListener listener) {
        LogUtil.i(TAG, "Jinli preload: " + appkey + " " + blockId + " " + preBlockId);
        Class  hClass = null;

        try {
            hClass = Class.forName(CLASS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (hClass == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        // The context is captured on the first call only.
        if(mContext == null) {
            mContext = activity.getApplicationContext();
        }

        if(!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }

        if(!TextUtils.isEmpty(preBlockId)) {
            mOurBlockId = preBlockId;
        }

        if (listener != null) {
            mInterstitialAdEventListener = listener;
        }

        if(!isInit) {
            // Only the appkey from the first preload in the process reaches init; later keys are
            // ignored.
            HjAdManager.init(activity.getApplicationContext(),appkey,true);
            isInit= true;
        }

        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);

        // The SDK object is created and loaded on the UI thread, so everything from here on runs
        // after preload returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHjInsertAd != null) {
                    // When an ad is already ready, nothing happens: there is no new load, no
                    // repeat onCacheReady, and the status stays as it was.
                    if(!mHjInsertAd.isAdReady()){
                        statusCode = 1;
                        mHjInsertAd.loadAd();
                    }
                } else {
                    // The ad is built once per instance, using the activity of this first preload
                    // and the current mBlockId.
                    mHjInsertAd = new HjInsertAd(activity, mBlockId);
                    // The anonymous listener reads the fields when each callback fires, so events
                    // use the mOurBlockId from the latest preload.
                    mHjInsertAd.setHjAdListener(new HjInsertAdListener() {
                        @Override
                        public void onAdReady() {
                            LogUtil.d(TAG, "onAdReady");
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

                        @Override
                        public void onAdError(String msg, int code) {
                            LogUtil.d(TAG, "onAdError: " + msg + "   " + code);
                            // Error sets 4. A later preload then calls loadAd again, because the
                            // ad is not ready.
                            statusCode = 4;

                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, msg);
                            }
                        }

                        @Override
                        public void onClickAd(int i) {
                            LogUtil.d(TAG, "onAdReady: " + i);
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

                        @Override
                        public void onCloseAd(int i) {
                            // Closing only reports event 07 and notifies the listener; statusCode
                            // keeps the 3 set on display.
                            LogUtil.d(TAG, "onCloseAd: " + i);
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

                        @Override
                        public void onDisplayAd() {
                            LogUtil.d(TAG, "onDisplayAd");
                            // Status 3 is kept after close until the next preload starts a load
                            // and sets 1.
                            statusCode =3;
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("05")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                            ReportHelper.getInstance().reportInterstitial(builder);

                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdShow(mOurBlockId,NAME);
                            }
                        }
                    });
                    // The status is set after the listener is attached and before loadAd, so a
                    // quick callback can overwrite 1.
                    statusCode = 1;
                    mHjInsertAd.loadAd();
                }
            }
        });

    }

    @Override
    public void show(Activity activity, String blockId, String preBlockId) {
        LogUtil.i(TAG, "Jinli show: " + preBlockId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("14")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);

                // Without a ready ad, show does nothing more: event 14 has already been sent and
                // no listener callback follows.
                if (mHjInsertAd != null && mHjInsertAd.isAdReady()) {
                    mHjInsertAd.showAd();
                }
            }
        });

    }

}
