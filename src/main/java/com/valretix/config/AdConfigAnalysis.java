/*
 * Syncs the ad config. syncConfig queues a GET to {SERVER_URL}/config on the network executor and
 * stores a parsed answer through the VideoConfigManager; when there is no answer it falls back to
 * the stored text. The resulting text goes to the listener on the main thread. getConfigProcessor
 * creates, on first use, the single VideoConfigManager that this class and its callers share.
 */
package com.valretix.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.listener.AdConfigRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Syncs the ad config from the ad server (GET {SERVER_URL}/config) and hands out its processors.
 */
public class AdConfigAnalysis {

    private static final String TAG = "ValretixAds_AdConfigAnalysis";

    private static final AdConfigAnalysis sInstance = new AdConfigAnalysis();

    private VideoConfigManager mVideoConfigManager;

    public static AdConfigAnalysis getInstance() {
        return sInstance;
    }

    /**
     * Type 1: the rewarded video config. Other types have no processor.
     */
    public synchronized Object getConfigProcessor(int type) {
        // Only type 1 has a processor; for any other type syncConfig logs and returns without
        // calling the listener.
        if (type != 1) {
            return null;
        }
        // Created on first request and kept, so every caller gets the same instance and the same
        // loaded state.
        if (mVideoConfigManager == null) {
            mVideoConfigManager = new VideoConfigManager();
        }
        return mVideoConfigManager;
    }

    /**
     * Requests the config in the background and stores it. Without an answer the stored config is
     * used; with neither the listener is not called. The listener is called on the main thread.
     */
    public void syncConfig(Context context, String appKey, int type, String extra, String channel,
                           String adList, final AdConfigRequestListener listener) {
        final VideoConfigManager processor = (VideoConfigManager) getConfigProcessor(type);
        if (processor == null) {
            LogUtil.e(TAG, "no config processor for type " + type);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appKey", appKey);
        params.put("type", String.valueOf(type));
        params.put("channel", channel);
        params.put("adList", adList);
        params.put("extra", extra);
        // Parameters go into the query string in insertion order, and a null value such as a
        // missing extra is sent empty.
        final String url = ValretixAdsConfig.SERVER_URL + "/config?" + HttpHelper.encode(params);
        ThreadPoolExecutorManager.getInstance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String config;
                try {
                    config = HttpHelper.getInstance().request(url, null);
                    // Only a body that parses as JSON is stored; a 200 answer that is not JSON
                    // throws JSONException and falls back like a network error.
                    processor.saveConfig(new JSONObject(config));
                } catch (IOException | JSONException e) {
                    LogUtil.w(TAG, "config request failed, using the stored config: " + e);
                    // The fallback is the last stored config, which is empty before any save; an
                    // empty result then stops here and the listener is never called.
                    config = processor.getStoredConfig();
                }
                if (TextUtils.isEmpty(config)) {
                    LogUtil.e(TAG, "no config");
                    return;
                }
                final String result = config;
                new Handler(Looper.getMainLooper()).post(() -> listener.onFinished(result));
            }
        });
    }
}
