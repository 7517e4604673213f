/*
 * Adapts the Meizu interstitial SDK to the platform's preload and show calls. preload checks that
 * the SDK class can be loaded, initializes AdManager once per process, reports a request event,
 * and builds an Interstitial. The Interstitial's listener moves statusCode through 2, 3 and 4 and
 * forwards each event to the caller's listener. show displays the ad only once statusCode is 2,
 * and getStatusCode reads that same field. Every report and callback carries mOurBlockId, the last
 * non-empty ourBlockId seen.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.ClosableAdListener;
import com.meizu.advertise.api.Interstitial;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

public class MeizuInterstitial extends BasePlatform {

    private static final String TAG = "ValretixAds_Meizu";

    public static final String CLASS_NAME = "com.meizu.advertise.api.Interstitial";

    public static final String VERSION = "2.3.1";

    public static final String NAME = "Meizu";

    private Interstitial mInterstitial;

    private Context mContext;

    /**
     * Lifecycle state shared by preload, show, getStatusCode and the listener callbacks: 0 before
     * any request, 1 once a request object is built, 2 after onLoadFinished, 3 after onClose, 4
     * after onNoAd or onError.
     */
    private int statusCode = 0;

    /**
     * Static, so AdManager.init runs once for the whole process with the appKey of the first
     * preload that passes the activity and blockId checks; appKeys from later calls are ignored.
     */
    private static boolean isInited = false;

    /**
     * Kept across calls and replaced only by a non-empty ourBlockId from preload or show, so an
     * empty one keeps the previous value.
     */
    private String mOurBlockId = "";

    /**
     * The ourBlockId argument is only logged, so all block ids served by this instance share one
     * state.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Meizu getStatusCode: " + statusCode + " " + ourBlockId);
        return statusCode;
    }

    @Override
    public void preload(final Activity activity, String appKey, String blockId, String ourAppId, String ourBlockId,
            final InterstitialAdEventListener interstitialAdEventListener) {
        // A missing SDK class makes Class.forName throw, which is caught here; preload then ends
        // with no status change and no listener call.
        try {
            Class<?> aClass = Class.forName(CLASS_NAME);
            if (aClass == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, "Meizu preload: " + blockId + " " + ourBlockId);
        if (activity == null) {
            return;
        }
        // The application context is taken from the first non-null activity and kept for the SDK
        // init.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
        // An empty blockId ends preload before init, so no report is sent and no request is made.
        if (TextUtils.isEmpty(blockId)) {
            return;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        if (!isInited) {
            AdManager.init(mContext, appKey);
            isInited = true;
        }
        //正在加载或已就绪时不重复请求
        if (statusCode == 1 || statusCode == 2) {
            // Only states 1 and 2 stop here, so after a close (3) or a failure (4) the next
            // preload builds a new Interstitial and sends a new request report.
            return;
        }
        //上报
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);

        // The anonymous listener captures this call's interstitialAdEventListener, so its
        // callbacks go to the listener of the preload that built this object, not to any later
        // one.
        mInterstitial = new Interstitial(activity, blockId, new ClosableAdListener() {
            public void onExposure() {
                LogUtil.d(TAG, "onExposure");
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("05")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                }
            }

            public void onClick() {
                LogUtil.d(TAG, "onClick");
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("06")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onAdClick(mOurBlockId);
                }
            }

            // Setting 3 makes show refuse this object, and it lets the next preload past the
            // early-return check.
            public void onClose() {
                LogUtil.d(TAG, "onClose");
                //关闭后，状态置为3
                statusCode = 3;
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("07")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onAdClose(mOurBlockId);
                }
            }

            public void onLoadFinished() {
                LogUtil.d(TAG, "onLoadFinished");
                statusCode = 2;
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onCacheReady(mOurBlockId);
                }
            }

            // onNoAd and onError both set 4 and report INTERNAL_ERROR, with onNoAd's numeric value
            // sent as "code:" followed by the number; neither sends a report event.
            public void onNoAd(long l) {
                LogUtil.d(TAG, "onNoAd: " + l);
                statusCode = 4;
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + l);
                }
            }

            public void onError(String s) {
                LogUtil.d(TAG, "onError: " + s);
                statusCode = 4;
                if (interstitialAdEventListener != null) {
                    interstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, s);
                }
            }
        });
        // Marked 1 right after construction, so a second preload made before a result arrives
        // returns at the state check.
        statusCode = 1;
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        if (activity == null) {
            return;
        }
        LogUtil.i(TAG, "Meizu show: " + activity + " " + blockId + " " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Without an ad object whose load has finished, the call is dropped silently and nothing
        // is reported.
        if (mInterstitial != null && statusCode == 2) {
            // The report and mInterstitial.show() run on the activity's UI thread, but the status
            // check runs earlier, on the calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    mInterstitial.show();
                }
            });
        }
    }
}
