/*
 * Wraps the IronSource interstitial SDK behind the BasePlatform preload/show/getStatusCode
 * contract. preload first confirms the SDK class is on the classpath. It then caches the activity,
 * context, key, block id and listener, and reports event 03. On its first run it initialises the
 * SDK and registers the inner listener; on later runs it reloads, or replays the ready callback.
 * show reports event 14 and asks the SDK to display on the UI thread. The inner listener updates
 * the single shared mStatusCode and forwards each SDK callback to the InterstitialAdEventListener
 * under the latest mOurBlockId.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * IronSource
 */
public class IronSourceInterstitial extends BasePlatform {

    private static final String TAG = "ValretixAds_IronSourceInterstitial";
    private Activity mActivity;
    private String mAppkey;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    /**
     * Only one status is kept per instance, whatever block id is asked about. It starts at 0.
     * preload sets 1. The listener sets 2 when ready, 3 when closed, and 4 on a load or show
     * failure.
     */
    private int mStatusCode = 0;
    /**
     * Holds the last non-empty id passed to preload or show, and every callback reports under it.
     * If two block ids are used in turn, events are credited to whichever id was set most
     * recently.
     */
    private String mOurBlockId ="";
    /**
     * An inner class, so its callbacks write mStatusCode and read mOurBlockId and the event
     * listener on this instance.
     */
    private IronSourceInterstitialListener mIronSourceInterstitialListener;
    private Context mContext;


    public static final String NAME = "Supersonic";
    public static final String VERSION = "6.7.3";
    /**
     * Probed by reflection in preload, so the adapter does nothing when the IronSource library is
     * not packaged.
     */
    public static final String CLASS_NAME = "com.ironsource.mediationsdk.IronSource";


    @Override
    public int getStatusCode(String ourBlockId) {
        // The block id argument is ignored; the one shared status is returned.
        LogUtil.i(TAG, "IronSourceInterstitial getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener listener) {
        try {
            // Class.forName throws ClassNotFoundException when the SDK is absent; the catch below
            // then ends preload before any state is touched.
            Class hClass = Class.forName(CLASS_NAME);
            if(hClass == null) {
                LogUtil.e(TAG, "IronSourceInterstitial is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, "IronSourceInterstitial preload: " + appkey + " " + ourBlockId);
        if (activity == null) {
            return;
        }

        // A null listener keeps the one from an earlier preload instead of clearing it.
        if (listener != null) {
            this.mInterstitialAdEventListener = listener;
        }

        // The activity and context are captured only on the first call, so SDK init always uses
        // that first activity.
        if(mContext == null) {
            mActivity = activity;
            mContext = mActivity.getApplicationContext();
        }

        // An empty key keeps the earlier key, so a later call with no key still reaches init with
        // a usable value.
        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // This preload report carries no block id, unlike the reports sent from show and the
        // listener.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);

        ReportHelper.getInstance().reportInterstitial(builder);

        // Set before any load request, so getStatusCode reads 1 until a ready or failure callback
        // changes it.
        mStatusCode = 1;

        // The listener field also marks initialisation: user id, init and listener registration
        // happen once per instance. Later preloads request a new ad when none is ready, and
        // report a ready one again.
        if (mIronSourceInterstitialListener == null) {
            mIronSourceInterstitialListener = new IronSourceInterstitialListener();
            String advertiserId = "";
            try {
                // If the advertiser id lookup throws, the user id stays an empty string and init
                // still goes ahead.
                advertiserId = IronSource.getAdvertiserId(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            IronSource.setUserId(advertiserId);
            IronSource.init(mActivity, mAppkey);
            // The listener is registered before loadInterstitial, so the first ready or failure
            // callback is delivered to it.
            IronSource.setInterstitialListener(mIronSourceInterstitialListener);
            IronSource.loadInterstitial();
        } else {
            if (!IronSource.isInterstitialReady()) {
                IronSource.loadInterstitial();
            } else {
                // Calling the callback directly sets status 2, sends event 04 again and calls
                // onCacheReady again, without loading a new ad.
                mIronSourceInterstitialListener.onInterstitialAdReady();
            }
        }

    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "IronSourceInterstitial show: " + activity + " " + ourBlockId);

        // An empty id leaves the block id from preload in place.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // Readiness is not checked here. The result arrives through onInterstitialAdShowSucceeded
        // or onInterstitialAdShowFailed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mOurBlockId is read when the runnable runs, not when show was called.
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("14")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);

                ReportHelper.getInstance().reportInterstitial(builder);

                IronSource.showInterstitial();
            }
        });

    }

    //InterstitialListener
    public class IronSourceInterstitialListener implements InterstitialListener {

        /**
         * Called when the interstitial ad has loaded.
         **/
        @Override
        public void onInterstitialAdReady() {
            LogUtil.d(TAG, "onInterstitialAdReady");
            // Status 2 is what getStatusCode returns until the ad closes or fails.
            mStatusCode = 2;

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04")
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportInterstitial(builder);


            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onCacheReady(mOurBlockId);
            }
        }

        /**
         * called when Interstitial ad failed to load
         * @param error - An object which represents the reason of the load failure.
         **/
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            LogUtil.d(TAG, "onInterstitialAdLoadFailed: " +  error.getErrorCode() + " message:" + error.getErrorMessage());
            // No retry happens here. Because no ad is ready, the next preload goes to the branch
            // that calls loadInterstitial again.
            mStatusCode = 4;

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + error.getErrorCode() + "   message:" + error.getErrorMessage());
            }
        }


        /**
         * called when Interstitial ad is clicked
         **/
        @Override
        public void onInterstitialAdClicked() {
            LogUtil.d(TAG, "onInterstitialAdClicked");

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);


            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClick(mOurBlockId);
            }
        }

        /**
         * Called when the interstitial ad has opened; only logged.
         **/
        @Override
        public void onInterstitialAdOpened() {
            LogUtil.d(TAG, "onInterstitialAdOpened");

        }

        /**
         * Called when the interstitial ad is closed.
         **/
        @Override
        public void onInterstitialAdClosed() {
            LogUtil.d(TAG, "onInterstitialAdClosed");
            // Status 3 is kept until the next preload. That preload sets 1 and loads a new ad if
            // none is ready.
            mStatusCode = 3;

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClose(mOurBlockId);
            }
        }

        /**
         * called when Interstitial ad failed to show
         * @param error - An object which represents the reason of showInterstitial failure.
         **/
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            LogUtil.d(TAG, "onInterstitialAdShowFailed: " + error.getErrorCode() + " message:" + error.getErrorMessage());
            // This uses the same 4 as a load failure, so status alone cannot tell a load failure
            // from a show failure.
            mStatusCode = 4;

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + error.getErrorCode() + " message:"+ error.getErrorMessage() );
            }
        }

        /**
         * called when Interstitial ad was shown
         **/
        @Override
        public void onInterstitialAdShowSucceeded() {
            LogUtil.d(TAG, "onInterstitialAdShowSucceeded");


            // The status is not changed here; it keeps its previous value until the close callback
            // sets 3.
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
            }
        }
    }


}
