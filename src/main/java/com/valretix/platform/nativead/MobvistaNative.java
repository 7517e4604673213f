/*
 * Loads one native ad from the Mobvista SDK for a block, downloads its images through
 * NativeDownloadManager and stores the finished bean in NativeCacheManager under our block id.
 * preload stores the ids and listener, reports the request, then on the UI thread initialises the
 * SDK once per process, builds an MvNativeHandler on first use and calls load. The handler's
 * callbacks move mStatusCode and notify the InterstitialAdEventListener. show, click and
 * unbindView only log, so in this class mStatusCode only ever holds 0, 1, 2 or 4.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.NativeDownloadListener;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaNative extends BaseNativePlatform {

    private static final String TAG = "ValretixAds_MobvistaNative";

    public static final String NAME = "Mobvista";
    public static final String VERSION = "8.7.4";
    public static final String CLASS_NAME = "com.mobvista.msdk.out.MvNativeHandler";

    /**
     * 0 until a request is made, 1 once it is reported, 2 after the downloaded bean is cached, 4
     * after any load or download failure; one value serves every block id, because getStatusCode
     * ignores its argument.
     */
    private int mStatusCode = 0;

    private Activity mActivity;
    private Context mContext;
    private String mOurBlockId = "";
    private String mAppKey = "";
    private String mAppSecret = "";
    private String mBlockId = "";
    private MvNativeHandler mMvNativeHandler;
    private InterstitialAdEventListener mInterstitialAdEventListener;

    @Override
    public void preload(final Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        try {
            // Probes for the Mobvista SDK on the classpath; if it is absent, preload returns
            // before any field changes, so the status stays 0 and no listener is called.
            Class.forName(CLASS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, NAME + "_Native preload: " + appKey + " " + blockId + " " + ourBlockId);

        //本地变量赋值
        if (interstitialAdEventListener != null) {
            mInterstitialAdEventListener = interstitialAdEventListener;
        }
        // Activity and context are captured only on the first call; later calls with another
        // activity keep the first, and the handler is built with it.
        if (mContext == null) {
            mActivity = activity;
            mContext = mActivity.getApplicationContext();
        }
        // Null or empty arguments keep the stored value, so a later call with blank ids reuses the
        // ids of an earlier call; before any call they are "".
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        if (!TextUtils.isEmpty(appKey)) {
            mAppKey = appKey;
        }
        if (!TextUtils.isEmpty(appSecret)) {
            mAppSecret = appSecret;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }

        //上报请求
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);

        // Set before the UI-thread work is queued, so a caller polling getStatusCode right after
        // preload returns sees 1 even though loading has not started.
        mStatusCode = 1;

        // SDK init and handler creation run on the main thread; everything from here on finishes
        // after preload has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化平台
                if (!ValretixAdsConfig.mobvistaStatus) {
                    // mobvistaStatus is a process-wide flag. The SDK is therefore initialised
                    // once, with the key and secret of whichever instance gets here first. The SDK
                    // preload in preloadAd runs only together with that first init.
                    ValretixAdsConfig.mobvistaStatus = true;
                    MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
                    Map<String, String> dataMap = sdk.getMVConfigurationMap(mAppSecret, mAppKey);
                    sdk.init(dataMap, mContext);
                    preloadAd();
                }

                // The handler is created once and bound to mBlockId as it is at that moment; later
                // preloads with another blockId still load the original unit, because only load()
                // is called again.
                if (mMvNativeHandler == null) {
                    Map<String, Object> properties = MvNativeHandler.getNativeProperties(mBlockId);
                    // Asks for a single campaign; onAdLoaded reads only the first element of the
                    // list anyway.
                    properties.put("ad_num", 1);

                    mMvNativeHandler = new MvNativeHandler(properties, mActivity);
                    mMvNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                        @Override
                        public void onAdLoaded(List<Campaign> list, int i) {
                            // A null or empty list counts as a failure with THIRD_INFO_BEAN_ERROR
                            // rather than waiting for another callback.
                            if (list != null && list.size() > 0) {

                                final Campaign campaign = list.get(0);
                                final NativeAdBean bean = new NativeAdBean();

                                bean.platformName = NAME;
                                bean.ourBlockId = mOurBlockId;
                                bean.iconUrl = campaign.getIconUrl();
                                bean.imageUrl = campaign.getImageUrl();
                                bean.title = campaign.getAppName();
                                bean.desc = campaign.getAppDesc();
                                // Click URL and ad id stay empty because clicks are not forwarded
                                // to the SDK in this class.
                                bean.clickUrl = "";
                                bean.adId = "";

                                // Status 2 and onCacheReady come only after the download succeeds;
                                // until then the status stays 1.
                                NativeDownloadManager.getInstance().download(mContext, mOurBlockId, bean, new NativeDownloadListener() {
                                    @Override
                                    public void onDownloadSucceeded(NativeAdBean imageBean) {

                                        LogUtil.d(TAG, "onDownloadSucceeded:" + mOurBlockId);

                                        mStatusCode = 2;

                                        //上报缓存
                                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                                        ReportHelper.getInstance().reportNative(builder);

                                        // The bean handed back by the download manager is cached,
                                        // not the local bean built above.
                                        NativeCacheManager.getInstance().putNativeBean(mOurBlockId, imageBean);
                                        if (mInterstitialAdEventListener != null) {
                                            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                        }
                                    }

                                    @Override
                                    public void onDownloadFailed(NativeAdBean imageBean) {
                                        LogUtil.d(TAG, "onDownloadFailed");

                                        mStatusCode = 4;

                                        if (mInterstitialAdEventListener != null) {
                                            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "NativeAdBean DownloadFailed");
                                        }
                                    }
                                });
                            } else {
                                mStatusCode = 4;

                                if (mInterstitialAdEventListener != null) {
                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, "bean error");
                                }
                            }
                        }

                        // Impression, frame and click callbacks from the SDK are ignored; no
                        // status change or report follows them.
                        @Override
                        public void onLoggingImpression(int i) {

                        }

                        @Override
                        public void onAdLoadError(String s) {
                            // The SDK's error text is passed straight through as the failure
                            // message.
                            mStatusCode = 4;
                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, s);
                            }
                        }

                        @Override
                        public void onAdFramesLoaded(List<Frame> list) {

                        }

                        @Override
                        public void onAdClick(Campaign campaign) {

                        }
                    });

                    //调用load()方法请求
                    mMvNativeHandler.load();
                } else {
                    mMvNativeHandler.load();
                }
            }

        });
    }

    @Override
    public void show(Activity activity, NativeAdBeanPro bean, View clickView) {
        LogUtil.i(TAG, NAME + "_Native show: " + clickView);
    }

    @Override
    public void click(View clickView, NativeAdBeanPro bean) {
        LogUtil.i(TAG, NAME + "_Native click: " + clickView);
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        // Returns the instance's latest status whatever block id is asked for.
        return mStatusCode;
    }

    @Override
    public void unbindView(View clickView, NativeAdBeanPro bean) {
        LogUtil.i(TAG, NAME + "_Native unbindView: " + clickView);
    }

    /**
     * Asks the SDK to prefetch one ad for mBlockId as it stands when the first init runs, with
     * layout_type 0 and ad_num 1.
     */
    private void preloadAd() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadParams = new HashMap<String, Object>();
        preloadParams.put("layout_type", 0);
        preloadParams.put("unit_id", mBlockId);
        preloadParams.put("ad_num", 1);
        sdk.preload(preloadParams);
    }
}
