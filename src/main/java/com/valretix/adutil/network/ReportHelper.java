/*
 * Builds an event report from a Builder plus the app key, ad type and current time, and POSTs it
 * form-encoded to the ad server on the network executor. A failure is only logged, and the caller
 * gets no result.
 */
package com.valretix.adutil.network;

import com.valretix.ValretixAdsConfig;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.properties.ClientProperties;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends event reports to the ad server (POST {SERVER_URL}/report) in the background.
 */
public class ReportHelper {

    private static final String TAG = "ValretixAds_ReportHelper";

    private static final ReportHelper sInstance = new ReportHelper();

    public static ReportHelper getInstance() {
        return sInstance;
    }

    /**
     * Fields start as empty strings, so any field left unset is sent with an empty value rather
     * than left out.
     */
    public static class Builder {
        private String mEventType = "";
        private String mBlockId = "";
        private String mDspId = "";
        private String mDspVersion = "";

        public Builder setEventType(String eventType) {
            mEventType = eventType;
            return this;
        }

        public Builder setBlockId(String blockId) {
            mBlockId = blockId;
            return this;
        }

        public Builder setDspId(String dspId) {
            mDspId = dspId;
            return this;
        }

        public Builder setDspVersion(String dspVersion) {
            mDspVersion = dspVersion;
            return this;
        }
    }

    /**
     * The three public entry points differ only in the adType value they send.
     */
    public void reportVideo(Builder builder) {
        report("video", builder);
    }

    public void reportInterstitial(Builder builder) {
        report("interstitial", builder);
    }

    public void reportNative(Builder builder) {
        report("native", builder);
    }

    private void report(String adType, Builder builder) {
        // Insertion order fixes the order of the fields in the posted body.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("appKey", ClientProperties.getAppKey());
        params.put("adType", adType);
        params.put("eventType", builder.mEventType);
        params.put("blockId", builder.mBlockId);
        params.put("dspId", builder.mDspId);
        params.put("dspVersion", builder.mDspVersion);
        // Stamped when report is called, not when the queued request runs, so a wait in the queue
        // does not shift it.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // SERVER_URL is read at call time, so changing it later does not reroute reports already
        // queued.
        final String url = ValretixAdsConfig.SERVER_URL + "/report";
        ThreadPoolExecutorManager.getInstance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpHelper.getInstance().request(url, HttpHelper.encode(params));
                } catch (IOException e) {
                    // A failed report is logged and dropped; nothing retries it.
                    LogUtil.w(TAG, "report " + params + " failed: " + e);
                }
            }
        });
    }
}
