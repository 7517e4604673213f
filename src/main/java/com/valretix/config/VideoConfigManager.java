/*
 * Holds the rewarded video config. saveConfig writes the full JSON and its globalConfig part to
 * SharedPreferences, and getThirdPartyList rebuilds the in-memory global config, app map and block
 * map from them. The block rules read only those maps, so they see a new config only after
 * getThirdPartyList runs. A platform is ready when its VideoFactory platform reports status code
 * 2, and limits are checked against ShowLimitHelper counts. Every public method locks the
 * instance.
 */
package com.valretix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.properties.ClientProperties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The rewarded video config (type 1): stored in SharedPreferences "ValretixAds", and the block
 * rules that ValretixVideoAd applies (rate, show limits, readiness, priority and weighted choice).
 */
public class VideoConfigManager {

    private static final String TAG = "ValretixAds_VideoConfigManager";

    private static final String PREFS = "ValretixAds";
    private static final String KEY_CONFIG = "video_config";
    private static final String KEY_GLOBAL = "video_global_config";

    /**
     * Shared by the rate check and the weighted draw; the instance lock serializes their calls.
     */
    private final Random mRandom = new Random();

    private GlobalConfig mGlobalConfig;

    private final Map<String, ThirdPartyAppInfo> mAppInfos = new LinkedHashMap<>();

    /**
     * Keyed by blockId in config order; when an id repeats, the last block is kept.
     */
    private final Map<String, ThirdPartyBlockInfo> mBlockInfos = new LinkedHashMap<>();

    private SharedPreferences prefs() {
        return ClientProperties.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * commit writes before returning, and syncConfig calls this on the network thread. The
     * in-memory maps keep their old content until getThirdPartyList reloads them. A missing
     * globalConfig is stored as an empty string.
     */
    void saveConfig(JSONObject config) {
        JSONObject global = config.optJSONObject("globalConfig");
        prefs().edit().putString(KEY_CONFIG, config.toString())
                .putString(KEY_GLOBAL, global == null ? "" : global.toString()).commit();
    }

    String getStoredConfig() {
        return prefs().getString(KEY_CONFIG, "");
    }

    /**
     * Rebuilds the global config, the third-party apps and the blocks from the stored config.
     */
    public synchronized List<ThirdPartyAppInfo> getThirdPartyList() {
        // The old state is cleared first, so a parse error partway through leaves only what was
        // read before it, and the returned list then holds those apps.
        mAppInfos.clear();
        mBlockInfos.clear();
        mGlobalConfig = null;
        try {
            String global = prefs().getString(KEY_GLOBAL, "");
            if (!TextUtils.isEmpty(global)) {
                mGlobalConfig = GlobalConfig.parse(new JSONObject(global));
            }
            String stored = getStoredConfig();
            // An empty store parses as {}, which leaves empty maps and returns an empty list.
            JSONObject config = new JSONObject(TextUtils.isEmpty(stored) ? "{}" : stored);
            JSONArray apps = config.optJSONArray("thirdPartyApps");
            for (int i = 0; apps != null && i < apps.length(); i++) {
                ThirdPartyAppInfo info = ThirdPartyAppInfo.parse(apps.getJSONObject(i));
                mAppInfos.put(info.getThirdPartyName(), info);
            }
            JSONArray blocks = config.optJSONArray("blocks");
            for (int i = 0; blocks != null && i < blocks.length(); i++) {
                ThirdPartyBlockInfo block = ThirdPartyBlockInfo.parse(blocks.getJSONObject(i));
                mBlockInfos.put(block.getBlockId(), block);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "config parse error: " + e);
        }
        return new ArrayList<>(mAppInfos.values());
    }

    public synchronized GlobalConfig getGlobalConfig() {
        return mGlobalConfig;
    }

    public synchronized Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        // Returns the live map rather than a copy, so a later getThirdPartyList clears and refills
        // what callers hold.
        return mAppInfos;
    }

    public synchronized Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return mBlockInfos;
    }

    /**
     * The loaded blocks, or null while none is loaded.
     */
    public synchronized Map<String, ThirdPartyBlockInfo> getAppBlockInfo() {
        // Null instead of an empty map lets callers tell that no config is loaded.
        return mBlockInfos.isEmpty() ? null : mBlockInfos;
    }

    private static boolean isPlatformReady(String name) {
        BaseVideoPlatform platform = VideoFactory.getInstance().getPlatform(name);
        // Only status code 2 counts as ready; a name with no platform in VideoFactory is not
        // ready.
        return platform != null && platform.getStatusCode() == 2;
    }

    /**
     * A limit of 0 or less means no limit.
     */
    private static boolean withinLimit(String key, int limit) {
        // E.g. with limit 3, shows are allowed while the count for key is 0, 1 or 2.
        return limit <= 0 || ShowLimitHelper.getShowCount(key) < limit;
    }

    /**
     * Collects every priority entry whose platform is not ready, across all blocks; a platform
     * listed in several blocks appears once per entry.
     */
    public synchronized List<ThirdPartyBlockInfo.PrioritBlockConfig> getNotReadyPriorit() {
        List<ThirdPartyBlockInfo.PrioritBlockConfig> result = new ArrayList<>();
        for (ThirdPartyBlockInfo block : mBlockInfos.values()) {
            for (ThirdPartyBlockInfo.PrioritBlockConfig config : block.getPrioritConfig()) {
                if (!isPlatformReady(config.getThirdPartyName())) {
                    result.add(config);
                }
            }
        }
        return result;
    }

    public synchronized List<ThirdPartyBlockInfo.BlockConfig> getNotReadyPlatformNew() {
        List<ThirdPartyBlockInfo.BlockConfig> result = new ArrayList<>();
        for (ThirdPartyBlockInfo block : mBlockInfos.values()) {
            for (ThirdPartyBlockInfo.BlockConfig config : block.getConfigs()) {
                if (!isPlatformReady(config.getThirdPartyName())) {
                    result.add(config);
                }
            }
        }
        return result;
    }

    /**
     * The block's rate: the percent of checks that pass (0 never, 100 always).
     */
    public synchronized boolean judgeBlockIsAllowNew(String blockId) {
        ThirdPartyBlockInfo block = mBlockInfos.get(blockId);
        // nextInt(100) returns 0-99, so rate 30 passes about 30 calls in 100, and an unknown block
        // never passes.
        return block != null && mRandom.nextInt(100) < block.getRate();
    }

    /**
     * The block's shows today are under its limit.
     */
    public synchronized boolean impressionLimitNew(String blockId) {
        ThirdPartyBlockInfo block = mBlockInfos.get(blockId);
        // Counted under the bare block id, separately from the per-platform keys.
        return block != null && withinLimit(blockId, block.getLimit());
    }

    /**
     * Some platform of the block, normal or priority, is ready.
     */
    public synchronized boolean getCacheReady(String blockId) {
        ThirdPartyBlockInfo block = mBlockInfos.get(blockId);
        if (block == null) {
            return false;
        }
        // Priority entries are checked first, but any ready platform gives true; limits play no
        // part here.
        for (ThirdPartyBlockInfo.PrioritBlockConfig config : block.getPrioritConfig()) {
            if (isPlatformReady(config.getThirdPartyName())) {
                return true;
            }
        }
        for (ThirdPartyBlockInfo.BlockConfig config : block.getConfigs()) {
            if (isPlatformReady(config.getThirdPartyName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first priority config whose platform is ready and under its priority limit.
     */
    public synchronized ThirdPartyBlockInfo.PrioritBlockConfig chosePrioritBlockConfig(
            List<ThirdPartyBlockInfo.PrioritBlockConfig> configs) {
        // Entries are tried in list order; a null or empty list, or no entry that is ready and
        // under its limit, gives null.
        if (configs == null) {
            return null;
        }
        for (ThirdPartyBlockInfo.PrioritBlockConfig config : configs) {
            String name = config.getThirdPartyName();
            if (isPlatformReady(name) && withinLimit("video" + name + "priorit", config.getLimit())) {
                return config;
            }
        }
        return null;
    }

    /**
     * A ready platform of the block under its limit, chosen at random by weight.
     */
    public synchronized ThirdPartyAppInfo choseLuckyPlatformNew(String blockId) {
        ThirdPartyBlockInfo block = mBlockInfos.get(blockId);
        if (block == null) {
            return null;
        }
        List<ThirdPartyBlockInfo.BlockConfig> candidates = new ArrayList<>();
        int total = 0;
        for (ThirdPartyBlockInfo.BlockConfig config : block.getConfigs()) {
            String name = config.getThirdPartyName();
            // A platform enters the draw only with a positive weight, readiness and room under its
            // limit.
            if (config.getWeight() > 0 && isPlatformReady(name) && withinLimit("video" + name, config.getLimit())) {
                candidates.add(config);
                total += config.getWeight();
            }
        }
        // No candidate, because nothing is ready, every weight is 0 or every limit is reached.
        if (total == 0) {
            return null;
        }
        // lucky lies in [0, total), and subtracting weights in order picks each platform with
        // chance weight/total. E.g. weights 1 and 3 give total 4: lucky 0 picks the first, and 1
        // to 3 pick the second.
        int lucky = mRandom.nextInt(total);
        for (ThirdPartyBlockInfo.BlockConfig config : candidates) {
            lucky -= config.getWeight();
            if (lucky < 0) {
                // The pick is looked up by name in the app map, so a block platform missing from
                // thirdPartyApps gives null.
                return mAppInfos.get(config.getThirdPartyName());
            }
        }
        return null;
    }
}
