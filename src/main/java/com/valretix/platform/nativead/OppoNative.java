/*
 * Loads one native ad from the Oppo SDK for a block, downloads its first icon to a local file and
 * caches a NativeAdBean whose iconUrl is that file path. preload checks the SDK class, the block
 * id and two runtime permissions, reports the request, then on the UI thread initialises the SDK
 * once per process and either reloads the existing NativeAd or creates one after a one-second
 * delay. show reports the display and, when it has a view and ad data, registers the impression
 * and remembers the ad data under title plus desc. click looks the shown ad up by that same key to
 * forward the click. mStatusCode goes from 1 while requesting to 2 when cached, 3 when shown, or 4
 * on failure.
 */
package com.valretix.platform.nativead;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.Utils;
import com.valretix.listener.InterstitialAdEventListener;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.HashMap;
import java.util.List;

public class OppoNative extends BaseNativePlatform {

    private static final String TAG = "ValretixAds_OppoNative";

    public static final String NAME = "Oppo";
    public static final String VERSION = "2.4.9";
    public static final String CLASS_NAME = "com.oppo.mobad.api.ad.NativeAd";

    /**
     * Shared by all block ids; getStatusCode ignores its argument.
     */
    private int mStatusCode = 0;

    private Activity mActivity;
    private Context mContext;
    private String mOurBlockId = "";

    private NativeAd mNativeAd;
    /**
     * Latest ad from onAdSuccess; show registers whichever ad loaded last, not necessarily the one
     * matching the bean it is given.
     */
    private INativeAdData mINativeAdData;
    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * Key is title concatenated with desc; ads with the same pair share one entry, the later one
     * wins, and this class never removes entries.
     */
    private HashMap<String, INativeAdData> mShownAdDataMap = new HashMap<>();

    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        try {
            // Without the Oppo SDK on the classpath, preload returns before storing anything and
            // the status stays 0.
            Class.forName(CLASS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, NAME + "_Native preload: " + appKey + " " + blockId + " " + ourBlockId);

        //本地变量赋值
        if (interstitialAdEventListener != null) {
            // A null listener keeps the previous one; likewise a null or empty ourBlockId keeps
            // the stored value.
            mInterstitialAdEventListener = interstitialAdEventListener;
        }
        // Activity and context come from the first call only; the NativeAd is built with that
        // first activity.
        if (mContext == null) {
            mActivity = activity;
            mContext = mActivity.getApplicationContext();
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        //检测权限
        if (TextUtils.isEmpty(blockId)) {
            return;
        }
        // Both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE must be granted; if either is missing,
        // the listener gets PERMISSION_ERROR and the status keeps its previous value.
        if (!ContextUtil.checkPermission(mContext, Manifest.permission.READ_PHONE_STATE) || !ContextUtil.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtil.e(TAG, "permission error!");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.PERMISSION_ERROR, "permission error!");
            }
            return;
        }

        //上报请求
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03").setDspId(NAME)
                .setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);

        // Set before the UI-thread work is queued, so it reads 1 as soon as preload returns.
        mStatusCode = 1;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化平台
                if (!ValretixAdsConfig.oppoStatus) {
                    // oppoStatus is process-wide, so init runs once with the appKey of whichever
                    // instance reaches it first.
                    ValretixAdsConfig.oppoStatus = true;
                    MobAdManager.getInstance().init(mContext, appKey);
                }

                // An existing NativeAd is reused and stays bound to the blockId and activity it
                // was created with.
                if (mNativeAd != null) {
                    mNativeAd.loadAd();
                } else {
                    // 延迟1秒后创建广告对象
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //获取广告对象
                            mNativeAd = new NativeAd(mActivity, blockId, new INativeAdListener() {
                                @Override
                                public void onAdSuccess(List list) {
                                    LogUtil.d("INativeAdListener", "onAdSuccess");
                                    if (list != null && list.size() > 0) {
                                        // Only the first ad in the list is used; a null or empty
                                        // list produces no callback, so the status stays 1.
                                        mINativeAdData = (INativeAdData) list.get(0);
                                        // The bean takes its text from this ad even if a later load
                                        // replaces the field meanwhile.
                                        final INativeAdData adData = mINativeAdData;

                                        // An ad the SDK reports as invalid fails with
                                        // THIRD_INFO_BEAN_ERROR and no download is attempted.
                                        if (mINativeAdData.isAdValid()) {
                                            final NativeAdBean nativeAdBean = new NativeAdBean();
                                            nativeAdBean.platformName = NAME;
                                            nativeAdBean.ourBlockId = mOurBlockId;

                                            // The bean needs an icon; without one the load fails
                                            // with THIRD_INFO_BEAN_ERROR "Icon url error".
                                            if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {
                                                String iconUrl = mINativeAdData.getIconFiles().get(0).getUrl();
                                                // The file name is the MD5 of the icon URL, so an
                                                // icon URL U always maps to AD_NATIVE_PLATFORM_PATH
                                                // + md5(U), and repeat loads of the same icon reuse
                                                // one path.
                                                String fileName = Utils.md5(iconUrl);
                                                final String path = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + fileName;

                                                // The bean's display fields are filled only when the
                                                // download completes; a failed download leaves the
                                                // bean uncached.
                                                HttpHelper.getInstance().rangeDownload(iconUrl, path, new DownloadListener() {
                                                    @Override
                                                    public void onDownloadStarted() {
                                                        LogUtil.d("INativeAdListener", "onDownloadStarted");
                                                    }

                                                    @Override
                                                    public void onDownloadProcess(double downloadPercent, long downloadSpeed) {
                                                        LogUtil.d("INativeAdListener", "onDownloadProcess");
                                                    }

                                                    @Override
                                                    public void onDownloadCompleted() {
                                                        LogUtil.d("INativeAdListener", "onDownloadCompleted");

                                                        // iconUrl holds the local file path, not the remote
                                                        // URL, and imageUrl stays empty, so consumers read
                                                        // the icon from disk.
                                                        nativeAdBean.iconUrl = path;
                                                        nativeAdBean.imageUrl = "";
                                                        nativeAdBean.title = adData.getTitle();
                                                        nativeAdBean.desc = adData.getDesc();
                                                        nativeAdBean.clickUrl = "";
                                                        nativeAdBean.adId = "";

                                                        // The bean is cached before the status turns 2 and
                                                        // before onCacheReady, so a listener reacting to
                                                        // onCacheReady finds it in the cache.
                                                        NativeCacheManager.getInstance().putNativeBean(mOurBlockId, nativeAdBean);

                                                        mStatusCode = 2;

                                                        //上报缓存
                                                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                                                .setEventType("04").setDspId(NAME)
                                                                .setDspVersion(VERSION).setBlockId(mOurBlockId);
                                                        ReportHelper.getInstance().reportNative(builder);

                                                        if (mInterstitialAdEventListener != null) {
                                                            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                                        }
                                                    }

                                                    @Override
                                                    public void onDownloadFailed(String errorMessage) {
                                                        LogUtil.d("INativeAdListener", "onDownloadFailed:" + errorMessage);

                                                        // The download error text is passed on as the
                                                        // failure message.
                                                        mStatusCode = 4;

                                                        if (mInterstitialAdEventListener != null) {
                                                            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, errorMessage);
                                                        }
                                                    }
                                                });
                                            } else {
                                                mStatusCode = 4;

                                                if (mInterstitialAdEventListener != null) {
                                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, "Icon url error");
                                                }
                                            }
                                        } else {
                                            mStatusCode = 4;

                                            if (mInterstitialAdEventListener != null) {
                                                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, "The ad is not valid");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onAdFailed(NativeAdError nativeAdError) {
                                    // onAdFailed and onAdError both map to INTERNAL_ERROR with the
                                    // SDK code and message joined in the text.
                                    LogUtil.d("INativeAdListener", "onAdFailed:" + nativeAdError.getCode() + "   " + nativeAdError.getMsg());

                                    mStatusCode = 4;

                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + nativeAdError.getCode() + "   message:" + nativeAdError.getMsg());
                                    }
                                }

                                @Override
                                public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                                    LogUtil.d("INativeAdListener", "onAdError:" + nativeAdError.getCode() + "   " + nativeAdError.getMsg());

                                    mStatusCode = 4;

                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + nativeAdError.getCode() + "   message:" + nativeAdError.getMsg());
                                    }
                                }
                            });

                            //开始广告拉取
                            mNativeAd.loadAd();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void show(Activity activity, NativeAdBeanPro bean, View clickView) {
        LogUtil.i(TAG, "show:" + bean);

        // The impression goes to the SDK only when a view and loaded ad data exist; otherwise the
        // show is still counted and reported below.
        if (clickView != null && mINativeAdData != null) {

            //上报曝光
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14").setDspId(NAME)
                    .setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportNative(builder);

            mINativeAdData.onAdShow(clickView);
            // Stored under the same title+desc key that click rebuilds from the bean; for title
            // "A" and desc "B" both sides use "AB", which matches because the cached bean took its
            // text from this ad.
            mShownAdDataMap.put(mINativeAdData.getTitle() + mINativeAdData.getDesc(), mINativeAdData);
        }

        // Set to 3 whether or not an impression was registered above.
        mStatusCode = 3;

        //上报展示
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("05").setDspId(NAME)
                .setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);

        if (mInterstitialAdEventListener != null) {
            // Uses the bean's block id rather than mOurBlockId, so bean must not be null here.
            mInterstitialAdEventListener.onAdShow(bean.ourBlockId, NAME);
        }
    }

    @Override
    public void click(View clickView, NativeAdBeanPro bean) {
        LogUtil.i(TAG, "click: " + bean);

        // Without a view or a previously shown ad, the click is dropped with no report and no
        // listener call.
        if (clickView != null && !mShownAdDataMap.isEmpty()) {

            // Reads title and desc from bean, so bean must not be null once the map has entries;
            // an unmatched key also drops the click silently.
            INativeAdData iNativeAdData = mShownAdDataMap.get(bean.title + bean.desc);
            if (iNativeAdData != null) {
                iNativeAdData.onAdClick(clickView);

                //上报点击
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("06").setDspId(NAME)
                        .setDspVersion(VERSION).setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportNative(builder);

                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClick(mOurBlockId);
                }
            }
        }
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "getStatusCode: " + ourBlockId + "   " + mStatusCode);
        // Returns the instance's latest status whatever block id is asked for.
        return mStatusCode;
    }

    @Override
    public void unbindView(View clickView, NativeAdBeanPro bean) {
        // Only logs; entries in mShownAdDataMap stay in place after unbinding.
        LogUtil.i(TAG, "unbindView: " + bean);
    }
}
