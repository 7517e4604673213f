/*
 * Drives rewarded-video ads for the host app. The constructor registers one instance in
 * ClientProperties.sdkMap and calls syncConfig, whose callback rebuilds the third-party list and
 * calls downloadVideoAd to preload not-ready placements through the VideoFactory platform
 * adapters. isReady runs init, network, rate and show-limit checks through the VideoConfigManager,
 * stores its answer in mReadyMap and starts another preload pass; show reads that map, picks a
 * priority config or a platform chosen by the processor, and asks the adapter to play it. Adapter
 * events are forwarded to IValretixAdsListener, and each video start updates show limits and syncs
 * config again.
 */
package com.valretix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.adutil.Exceptions;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.VideoConfigManager;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.AdMobVideo;
import com.valretix.platform.video.AliyunVideo;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.platform.video.CentrixLinkVideo;
import com.valretix.platform.video.ChangxianVideo;
import com.valretix.platform.video.DomobVideo;
import com.valretix.platform.video.IronSourceVideo;
import com.valretix.platform.video.KingsoftVideo;
import com.valretix.platform.video.VungleVideo;
import com.valretix.platform.video.YeziVideo;
import com.valretix.platform.video.YoulanVideo;
import com.valretix.platform.video.YumiVideo;
import com.valretix.properties.ClientProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视屏广告的处理类
 */
public class ValretixVideoAd {

    private static final String TAG = "ValretixAds_ValretixVideoAd";

    /**
     * Load type carried from downloadVideoAd through platformPreload into the start callback:
     * PRIORIT adds a "priorit" suffix to the third-party show-limit key, NORMAL leaves the key
     * bare.
     */
    private static final int PRIORIT = 1;
    private static final int NORMAL = 2;

    /**
     * The constructor's activity; platformPreload does nothing while it is null, and in DEV_MODE
     * the acceptance tools open on it.
     */
    private Activity mActivity;

    /**
     * Application context from ClientProperties, used for network checks, SharedPreferences,
     * channel lookup and config sync.
     */
    private Context mContext;

    private String mAppKey;

    private IValretixAdsListener mValretixAdsListener;

    /**
     * Platform list string from VideoFactory, sent with every config sync request.
     */
    private String adList = "";

    /**
     * Counts isReady cache misses and is reset to 0 on a hit. While it is 3 or less and priority
     * configs are not ready, downloadVideoAd loads only those configs. After four misses in a row
     * it is 4, and the pass falls back to normal configs.
     */
    private int retry = 0;

    /**
     * Last isReady answer for each of our block ids. show trusts a true entry and sets the entry
     * to false after every show attempt that gets past the checks.
     */
    private HashMap<String, Boolean> mReadyMap = new HashMap<>();

    /**
     * Set true only at the end of the constructor. When it is false, isReady returns false and
     * show and onMessageReceived return at once.
     */
    private boolean isInit = false;

    /**
     * Filled lazily by getConfigProcessor.
     */
    private VideoConfigManager mVideoConfigManager;

    public ValretixVideoAd(Activity activity, IValretixAdsListener listener) {
        Log.i("ValretixAds_PRODUCT_INFO", "author:dev email:dev@mail.example version:3.7.0 product:ValretixVideoAd");
        Log.i(TAG, "----------ValretixVideoAd init----------");
        // When ValretixAds is not initialized or another instance already holds the "video" key,
        // the constructor returns early. isInit stays false, so every public method on this
        // instance does nothing.
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
            return;
        }
        if (ClientProperties.sdkMap.containsKey("video")) {
            return;
        } else {
            ClientProperties.sdkMap.put("video", this);
        }
        // In DEV_MODE only, the call is logged with a timestamp to the acceptance tools.
        if (ValretixAdsConfig.DEV_MODE) {
            Date date = new Date(System.currentTimeMillis());
            String timeStr = ClientProperties.sSimpleDateFormat.format(date);
            AcceptanceTools.getInstance().setInterfaceInfo(timeStr + " ValretixVideoAd 初始化\n\n");
        }
        // A null activity is reported through Exceptions.error and then rejected with
        // IllegalArgumentException.
        if (activity == null) {
            String errorMsg = "RewardVideo INITIALIZE_FAILED：activity not be null";
            Exceptions.error(errorMsg);
            throw new IllegalArgumentException("Activity is expired!");
        }
        mActivity = activity;
        mContext = ClientProperties.getApplicationContext();
        mAppKey = ClientProperties.getAppKey();
        mValretixAdsListener = listener;
        adList = VideoFactory.getInstance().getPlatformList();
        // Sends the construction report. isInit is set before syncConfig, whose asynchronous
        // callback starts preloading.
        ReportHelper.Builder builder = new ReportHelper.Builder()
               .setEventType("15");
        ReportHelper.getInstance().reportVideo(builder);
        isInit = true;
        syncConfig();

    }

    /**
     * Looks up the adapter by platform name and preloads one third-party block. The anonymous
     * listener turns adapter events into IValretixAdsListener calls keyed by our block id.
     * downloadAdResource creates the adapter first, so the lookup here follows that creation.
     */
    private void platformPreload(final String platform, String appKey, String blockId, String app3rdParam, int type) {
        if (mActivity != null) {
            VideoFactory.getInstance().getPlatform(platform)
                    .preload(mActivity, appKey, blockId, app3rdParam, new VideoEventListener() {

                        @Override
                        public void onVideoReady(String blockId) {
                            if (mValretixAdsListener != null) {
                                mValretixAdsListener.onAdsReady(blockId);
                            }

                        }

                        // On start, the listener is told the ad is present, and a show is recorded
                        // against our block's limit and the third-party block's limit.
                        @Override
                        public void onVideoStarted(String blockId, String thirdBlockId) {
                            if (mValretixAdsListener != null) {
                                mValretixAdsListener.onAdsPresent(blockId);
                            }
                            //插入频次时间
                            ShowLimitHelper.updateShowLimit(blockId);
                            //刷新third limit
                            if (type == PRIORIT) {
                                // Priority and normal loads count against separate keys. For
                                // example, thirdBlockId "abc" counts under "videoabcpriorit" for
                                // PRIORIT and under "videoabc" for NORMAL.
                                ShowLimitHelper.updateShowLimit("video" + thirdBlockId + "priorit");
                            } else {
                                ShowLimitHelper.updateShowLimit("video" + thirdBlockId);
                            }

                            // The sync callback rebuilds the third-party list and preloads again,
                            // which refills the cache this show has used.
                            syncConfig();
                        }

                        @Override
                        public void onVideoFinished(String blockId, boolean isFinishedPlaying) {
                            // A playback that reached its end maps to COMPLETED; any other end
                            // maps to SKIPPED.
                            if (mValretixAdsListener != null) {
                                if (isFinishedPlaying) {
                                    mValretixAdsListener.onAdsDismissed(blockId, ValretixAds.FinishState.COMPLETED);
                                } else {
                                    mValretixAdsListener.onAdsDismissed(blockId, ValretixAds.FinishState.SKIPPED);
                                }
                            }

                        }

                        @Override
                        public void onVideoClick(String blockId) {
                            if (mValretixAdsListener != null) {
                                mValretixAdsListener.onAdsClick(blockId);
                            }

                        }

                        @Override
                        public void onVideoFailed(String blockId, ValretixAdsError type, String msg) {
                            // The adapter's error type and message are replaced by INTERNAL_ERROR
                            // and a fixed message.
                            if (mValretixAdsListener != null) {
                                mValretixAdsListener.onAdsFailure(blockId, ValretixAdsError.INTERNAL_ERROR, "video error");
                            }

                        }

                        @Override
                        public void onPlayFailed(String blockId) {
                            // A playback failure reaches the listener as a dismissal with ERROR,
                            // not through onAdsFailure.
                            if (mValretixAdsListener != null) {
                                mValretixAdsListener.onAdsDismissed(blockId, ValretixAds.FinishState.ERROR);
                            }

                        }

                    });

        }
    }

    /**
     * Requests the video config (type 1) for this app key, channel and platform list. Called from
     * the constructor, after each video start, and when connectivity returns without a stored
     * config.
     */
    private void syncConfig() {

        AdConfigRequestListener requestListener = new AdConfigRequestListener() {
            @Override
            public void onFinished(String jsonStr) {
                // In DEV_MODE the acceptance tools open once the config response arrives.
                if (ValretixAdsConfig.DEV_MODE) {
                    //在请求配置监听中打开验收工具
                    AcceptanceTools.getInstance().open(mActivity);
                }
                ReportHelper.Builder builder = new ReportHelper.Builder()
                       .setEventType("02");
                ReportHelper.getInstance().reportVideo(builder);
                // getThirdPartyList runs before downloadVideoAd so that the app info and not-ready
                // lists the pass reads come from the new config.
                getConfigProcessor().getThirdPartyList();
                downloadVideoAd();

            }

        };

        AdConfigAnalysis.getInstance().syncConfig(mContext, mAppKey, 1, null,
                IdsUtil.getChannel(mContext), adList, requestListener);



    }

    /**
     * Preloads one third-party block. Nothing is loaded when the processor holds no block infos,
     * the platform name is empty, or the adapter reports status 1 or 2.
     */
    private void downloadAdResource(ThirdPartyAppInfo info, String thirdBlockId, VideoConfigManager processor, int type) {
        if (processor.getThirdPartyBlockInfos().isEmpty()) {
            Log.e(TAG, "getBlockInfoMap is null");
            return;
        }
        String platform = info.getThirdPartyName();

        if (TextUtils.isEmpty(platform)) {
            Log.e(TAG, "info.getName() is null");
            return;
        }
        // The adapter is created on first use, before its status is read.
        if (VideoFactory.getInstance().getPlatform(platform) == null) {
            VideoFactory.getInstance().createAdPlatform(platform);
        }
        int status = VideoFactory.getInstance().getPlatform(platform).getStatusCode();
        // An adapter reporting status 1 or 2 is not asked to load again on this pass.
        if (status == 1 || status == 2) {
            return;
        }
        String appSecret = "";
        // 第三方参数
        if (platform.endsWith("_YS")) {
            try {
                JSONObject object = new JSONObject();
                object.put("appSecret", info.getThirdPartyAppsecret());
                object.put("time", processor.getGlobalConfig().getTemplateShowTime());
                object.put("htmlUrl", processor.getGlobalConfig().getTemplateUrl());
                appSecret = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            appSecret = info.getThirdPartyAppsecret();
        }
        platformPreload(platform, info.getThirdPartyAppkey(), thirdBlockId, appSecret, type);

    }

    /**
     * One preload pass. It stops when the global config does not allow the current network type,
     * when there is no processor, or when there is no third-party app info. Each config's platform
     * name is looked up in thirdPartyApp to get the app key and secret passed on to
     * downloadAdResource.
     */
    private void downloadVideoAd() {
        if (!checkGlobalEnv()) {
            return;
        }
        VideoConfigManager processor = getConfigProcessor();
        if (processor != null) {
            Map<String, ThirdPartyAppInfo> thirdPartyApp = processor.getThirdPartyAppInfo();
            if (thirdPartyApp.isEmpty()) {
                return;
            }
            //分发实例，加载广告资源 处理优先级属性
            List<ThirdPartyBlockInfo.PrioritBlockConfig> unReadyPriorit = processor.getNotReadyPriorit();
            // For example, while retry is 0 to 3 and some priority config is not ready, only
            // priority configs load. At retry 4, or when no priority config is pending, the normal
            // not-ready configs load instead.
            if (!unReadyPriorit.isEmpty() && retry <= 3) {
                // 优先级不为空，并且重试不超过三次
                for (ThirdPartyBlockInfo.PrioritBlockConfig pc : unReadyPriorit) {
                    if (pc != null) {
                        String platform = pc.getThirdPartyName();
                        String thirdBlockId = pc.getThirdPartyBlockId();
                        downloadAdResource(thirdPartyApp.get(platform), thirdBlockId, processor, PRIORIT);
                    }
                }
            } else {
                // 普通逻辑
                List<ThirdPartyBlockInfo.BlockConfig> notReadyConfigs = processor.getNotReadyPlatformNew();
                if (!notReadyConfigs.isEmpty()) {
                    for (ThirdPartyBlockInfo.BlockConfig config : notReadyConfigs) {
                        if (config != null) {
                            String platform = config.getThirdPartyName();
                            String thirdBlockId = config.getThirdBlockId();
                            downloadAdResource(thirdPartyApp.get(platform), thirdBlockId, processor, NORMAL);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false when either init flag is false, blockId is empty, there is no context or
     * network, there is no processor, or the block fails the rate or show-limit check. The
     * empty-id and offline cases also send reports. Otherwise the processor's cache decides the
     * answer: a miss increments retry, and a hit reports and resets retry. A preload pass follows,
     * and the result is stored for show.
     */
    public boolean isReady(String blockId) {
        boolean isReady = false;
        Log.i(TAG, "---------------ValretixVideoAd isReady---------------");
        long time = System.currentTimeMillis();
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
            return isReady;
        }
        if (!isInit) {
            Log.e(TAG, "ValretixVideoAd is not initialized");
            return isReady;
        }
        if (ValretixAdsConfig.DEV_MODE) {
            Date date = new Date(System.currentTimeMillis());
            String timeStr = ClientProperties.sSimpleDateFormat.format(date);
            AcceptanceTools.getInstance().setInterfaceInfo(timeStr + " ValretixVideoAd isReady: " + blockId + "\n\n");
        }
        if (TextUtils.isEmpty(blockId)) {
            Log.e(TAG, "isReady ourBlockId error");
            ReportHelper.Builder builder = new ReportHelper.Builder()
                   .setBlockId(blockId)
                   .setEventType("1701");
            ReportHelper.getInstance().reportVideo(builder);
            return isReady;
        }
        if (mContext == null) {
            Log.e(TAG, "getCacheReady context error");
            return isReady;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            Log.w(TAG, "getCacheReady network connection failed");
            ReportHelper.Builder builder = new ReportHelper.Builder()
                   .setBlockId(blockId)
                   .setEventType("1703");
            ReportHelper.getInstance().reportVideo(builder);
            return isReady;
        }
        VideoConfigManager processor = getConfigProcessor();
        if (processor == null) {
            return isReady;
        }

        // The rate and limit checks come before the cache check. A block that fails them returns
        // false without changing retry or mReadyMap and without starting a preload.
        if (!processor.judgeBlockIsAllowNew(blockId)) {
            Log.w(TAG, "judge block rate not pass");
            return isReady;
        }
        if (!processor.impressionLimitNew(blockId)) {
            Log.w(TAG, "judge block show limit not pass");
            return isReady;
        }
        isReady = processor.getCacheReady(blockId);
        if (!isReady) {
            Log.w(TAG, blockId + " not cache ready");
            retry++;
        } else {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                   .setBlockId(blockId)
                   .setEventType("1700");
            ReportHelper.getInstance().reportVideo(builder);
            retry = 0;
        }
        // Runs after retry is updated, so this pass already sees the new count when choosing
        // between priority and normal configs.
        downloadVideoAd();
        mReadyMap.put(blockId, isReady);
        Log.d(TAG, "isReady() " + blockId + " expend " + (System.currentTimeMillis() - time) + "ms");
        return isReady;
    }

    /**
     * Caches the type-1 processor from AdConfigAnalysis. If the lookup or cast throws, the stack
     * trace is printed and null is returned; the field stays null, so the next call tries again.
     */
    private VideoConfigManager getConfigProcessor() {
        if (mVideoConfigManager == null) {
            try {
                mVideoConfigManager =  (VideoConfigManager) AdConfigAnalysis.getInstance()
                        .getConfigProcessor(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mVideoConfigManager;
    }

    /**
     * Returns silently when not initialized. A null activity or empty blockId gives an ERROR
     * dismissal followed by a SHOW_ERROR failure. Network loss and an exceeded show limit each
     * send a dismissal (ERROR or SKIPPED) plus a SHOW_ERROR failure before returning.
     */
    public void show(Activity activity, String blockId) {
        Log.i(TAG, "---------------ValretixVideoAd show---------------");
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
            return;
        }
        if (!isInit) {
            Log.e(TAG, "ValretixVideoAd is not initialized");
            return;
        }
        if (ValretixAdsConfig.DEV_MODE) {
            Date date = new Date(System.currentTimeMillis());
            String timeStr = ClientProperties.sSimpleDateFormat.format(date);
            AcceptanceTools.getInstance().setInterfaceInfo(timeStr + " ValretixVideoAd show: " + blockId + "\n\n");
        }
        if (activity == null || TextUtils.isEmpty(blockId)) {
            Log.e(TAG, "show param error");
            if (mValretixAdsListener != null) {
                mValretixAdsListener.onAdsDismissed(blockId, ValretixAds.FinishState.ERROR);
                mValretixAdsListener.onAdsFailure(blockId, ValretixAdsError.SHOW_ERROR, "show param error");
            }
            return;
        }

        // A true entry from the last isReady skips this check. Otherwise the cache is consulted
        // once, and a miss ends show with no listener callback.
        if (!(mReadyMap.containsKey(blockId) && mReadyMap.get(blockId))) {
            Log.e(TAG, "We strongly recommend calling the getCacheReady method first!");
            if (!getConfigProcessor().getCacheReady(blockId)) {
                return;
            }
        }

        if (!NetworkUtil.isConnected(mContext)) {
            Log.w(TAG, "network connection failed");
            if (mValretixAdsListener != null) {
                mValretixAdsListener.onAdsDismissed(blockId, ValretixAds.FinishState.ERROR);
                mValretixAdsListener.onAdsFailure(blockId, ValretixAdsError.SHOW_ERROR, "network error");
            }
            return;
        }

        if (!checkBlockLimit(blockId)) {
            Log.w(TAG, "over than show limit");
            if (mValretixAdsListener != null) {
                mValretixAdsListener.onAdsDismissed(blockId, ValretixAds.FinishState.SKIPPED);
                mValretixAdsListener.onAdsFailure(blockId, ValretixAdsError.SHOW_ERROR, "show limit over");
            }
            return;
        }
        // 优先使用优先级配置
        ThirdPartyBlockInfo blockInfo = getConfigProcessor().getThirdPartyBlockInfos().get(blockId);
        if (blockInfo != null) {
            ThirdPartyBlockInfo.PrioritBlockConfig prioritConf = getConfigProcessor()
                    .chosePrioritBlockConfig(blockInfo.getPrioritConfig());
            if (prioritConf != null) {
                VideoFactory.getInstance().getPlatform(prioritConf.getThirdPartyName()).show(activity,
                        prioritConf.getThirdPartyBlockId(), blockId);
                mReadyMap.put(blockId, false);
                return;
            }
        }
        // Otherwise the processor picks a platform for the block, and each block config whose
        // platform name equals it is shown with that config's third-party block id.
        ThirdPartyAppInfo info = getConfigProcessor().choseLuckyPlatformNew(blockId);
        if (info != null) {
            blockInfo = getConfigProcessor().getThirdPartyBlockInfos().get(blockId);
            if (blockInfo != null) {
                List<ThirdPartyBlockInfo.BlockConfig> blockConfigs = blockInfo.getConfigs();
                if (blockConfigs == null || blockConfigs.isEmpty()) {
                    Log.e(TAG, "blockInfo.getConfigs() is Empty");
                } else {
                    for (ThirdPartyBlockInfo.BlockConfig config : blockConfigs) {
                        // A config with an empty platform name on either side is logged and
                        // skipped.
                        if (!TextUtils.isEmpty(info.getThirdPartyName()) && !TextUtils.isEmpty(
                                config.getThirdPartyName())
                                ) {
                            if (info.getThirdPartyName().equals(config.getThirdPartyName())) {
                                String thirdBlockId = config.getThirdBlockId();
                                VideoFactory.getInstance().getPlatform(info.getThirdPartyName()).show(activity,
                                        thirdBlockId, blockId);
                            }
                        } else {
                            Log.e(TAG, "info.getName is null or config.get3rdName is null");
                        }
                    }
                }
            } else {
                Log.e(TAG, "blockInfo is null");
            }

        } else {
            Log.e(TAG, "info is null");
        }
        // Reached whether or not anything was shown, so the next show needs a fresh isReady or a
        // cache hit.
        mReadyMap.put(blockId, false);
    }

    private boolean checkGlobalEnv() {
        // When supportNetworkType is 0, preloading is allowed only on Wi-Fi. A null global config
        // allows any network.
        GlobalConfig globalConfig = getConfigProcessor().getGlobalConfig();
        if (globalConfig != null && globalConfig.getSupportNetworkType() == 0
                && NetworkUtil.NetworkType.NETWORK_WIFI != NetworkUtil.getNetworkType(mContext)) {
            Log.w(TAG, "Preload does not support the cellular network");
            return false;
        }

        return true;
    }

    private boolean checkBlockLimit(String blockId) {

        // The same impression-limit check isReady makes, repeated at show time because limits may
        // change between the two calls.
        if (!getConfigProcessor().impressionLimitNew(blockId)) {
            return false;
        }
        return true;
    }

    /**
     * 获得全局配置参数
     *
     * @return 全局配置参数
     */
    private String getGlobalConfig() {
        // Returns the stored "video_global_config" string from the "ValretixAds" preferences, ""
        // when absent and null without a context. The only caller tests it for emptiness.
        if (mContext == null) {
            return null;
        }

        SharedPreferences spp = mContext.getSharedPreferences("ValretixAds", Context.MODE_PRIVATE);
        return spp.getString("video_global_config", "");
    }

    /**
     * The host forwards broadcast actions here, and only a connectivity change with a live
     * connection does anything.
     */
    public void onMessageReceived(String action) {
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds onMessageReceived is not initialized");
            return;
        }
        if (!isInit) {
            Log.e(TAG, "ValretixVideoAd onMessageReceived is not initialized");
            return;
        }
        if (action == null) {
            Log.w(TAG, "onMessageReceived params error!!!");
            return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkUtil.isConnected(mContext)) {
                // A missing stored global config, processor or app block info triggers a full
                // syncConfig. Otherwise the existing config is reused: the third-party list is
                // rebuilt and a preload pass runs without a network request.
                if (TextUtils.isEmpty(getGlobalConfig()) || getConfigProcessor() == null
                        || getConfigProcessor().getAppBlockInfo() == null) {
                    LogUtil.i(TAG, "Have network, syncConfig");
                    syncConfig();
                } else {
                    LogUtil.i(TAG, "Have network, have config, downloadVideoAd");
                    getConfigProcessor().getThirdPartyList();
                    downloadVideoAd();
                }
            }
        }
    }

    /**
     * Does nothing; no adapter receives a start or stop event.
     */
    public static void onStart() {
    }

    public static void onStop() {

    }

    /**
     * Static, so it needs no instance. It forwards pause to each adapter already created in
     * VideoFactory under a fixed name, cast to its concrete class; adapters not yet created are
     * skipped. Each name must map to the class it is cast to, or the cast throws
     * ClassCastException.
     */
    public static void onPause() {
        //Yumi
        BaseVideoPlatform yumi = VideoFactory.getInstance().getPlatform("Yumi");
        if (yumi != null) {
            ((YumiVideo) yumi).onPause();
        }
        //Vungle
        BaseVideoPlatform vungle = VideoFactory.getInstance().getPlatform("Vungle");
        if (vungle != null) {
            ((VungleVideo) vungle).onPause();
        }
        //CentrixLink
        BaseVideoPlatform clink = VideoFactory.getInstance().getPlatform("CentrixLink");
        if (clink != null) {
            ((CentrixLinkVideo) clink).onPause();
        }
        //Yezi
        BaseVideoPlatform yezi = VideoFactory.getInstance().getPlatform("Yezi");
        if (yezi != null) {
            ((YeziVideo) yezi).onPause();
        }
        //Youlan
        BaseVideoPlatform youlan = VideoFactory.getInstance().getPlatform("Youlan");
        if (youlan != null) {
            ((YoulanVideo) youlan).onPause();
        }
        //ironsource
        BaseVideoPlatform ironsource = VideoFactory.getInstance().getPlatform("Supersonic");
        if (ironsource != null) {
            ((IronSourceVideo) ironsource).onPause();
        }
        //AdMob
        BaseVideoPlatform admob = VideoFactory.getInstance().getPlatform("AdMob");
        if (admob != null) {
            ((AdMobVideo) admob).onPause();
        }
        //kingsoft
        BaseVideoPlatform kingsoft = VideoFactory.getInstance().getPlatform("Kingsoft");
        if (kingsoft != null) {
            ((KingsoftVideo) kingsoft).onPause();
        }
    }

    /**
     * Same pattern as onPause, with its own list of names: it includes one adapter that onPause
     * leaves out. Supporting a new adapter means adding it to each hook it needs.
     */
    public static void onResume() {
        //Yumi
        BaseVideoPlatform yumi = VideoFactory.getInstance().getPlatform("Yumi");
        if (yumi != null) {
            ((YumiVideo) yumi).onResume();
        }
        //Vungle
        BaseVideoPlatform vungle = VideoFactory.getInstance().getPlatform("Vungle");
        if (vungle != null) {
            ((VungleVideo) vungle).onResume();
        }
        //CentrixLink
        BaseVideoPlatform clink = VideoFactory.getInstance().getPlatform("CentrixLink");
        if (clink != null) {
            ((CentrixLinkVideo) clink).onResume();
        }
        //Yezi
        BaseVideoPlatform yezi = VideoFactory.getInstance().getPlatform("Yezi");
        if (yezi != null) {
            ((YeziVideo) yezi).onResume();
        }
        //Youlan
        BaseVideoPlatform youlan = VideoFactory.getInstance().getPlatform("Youlan");
        if (youlan != null) {
            ((YoulanVideo) youlan).onResume();
        }
        //Aliyun
        BaseVideoPlatform aliyun = VideoFactory.getInstance().getPlatform("Aliyun");
        if (aliyun != null) {
            ((AliyunVideo) aliyun).onResume();
        }
        //Ironsource
        BaseVideoPlatform ironsrc = VideoFactory.getInstance().getPlatform("Supersonic");
        if (ironsrc != null) {
            ((IronSourceVideo) ironsrc).onResume();
        }
        //AdMob
        BaseVideoPlatform admob = VideoFactory.getInstance().getPlatform("AdMob");
        if (admob != null) {
            ((AdMobVideo) admob).onResume();
        }
        //kingsoft
        BaseVideoPlatform kingsoft = VideoFactory.getInstance().getPlatform("Kingsoft");
        if (kingsoft != null) {
            ((KingsoftVideo) kingsoft).onResume();
        }
    }

    /**
     * Forwards destroy to each created adapter on its own fixed-name list. That list differs from
     * the pause and resume lists, so check all three when adding or removing an adapter.
     */
    public static void onDestroy() {
        //Yumi
        BaseVideoPlatform yumi = VideoFactory.getInstance().getPlatform("Yumi");
        if (yumi != null) {
            ((YumiVideo) yumi).onDestroy();
        }
        //Vungle
        BaseVideoPlatform vungle = VideoFactory.getInstance().getPlatform("Vungle");
        if (vungle != null) {
            ((VungleVideo) vungle).onDestroy();
        }
        //DomobVideo
        BaseVideoPlatform domob = VideoFactory.getInstance().getPlatform("Domob");
        if (domob != null) {
            ((DomobVideo) domob).onDestroy();
        }
        //CentrixLink
        BaseVideoPlatform clink = VideoFactory.getInstance().getPlatform("CentrixLink");
        if (clink != null) {
            ((CentrixLinkVideo) clink).onDestroy();
        }
        //Changxian
        BaseVideoPlatform changxian = VideoFactory.getInstance().getPlatform("Changxian");
        if (changxian != null) {
            ((ChangxianVideo) changxian).onDestroy();
        }
        //Yezi
        BaseVideoPlatform yezi = VideoFactory.getInstance().getPlatform("Yezi");
        if (yezi != null) {
            ((YeziVideo) yezi).onDestroy();
        }
        //Youlan
        BaseVideoPlatform youlan = VideoFactory.getInstance().getPlatform("Youlan");
        if (youlan != null) {
            ((YoulanVideo) youlan).onDestroy();
        }
        //AdMob
        BaseVideoPlatform admob = VideoFactory.getInstance().getPlatform("AdMob");
        if (admob != null) {
            ((AdMobVideo) admob).onDestroy();
        }
        //Kingsoft
        BaseVideoPlatform kingsoft = VideoFactory.getInstance().getPlatform("Kingsoft");
        if (kingsoft != null) {
            ((KingsoftVideo) kingsoft).onDestroy();
        }
    }

}
