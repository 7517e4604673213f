/*
 * One ad block of the config: its id, rate and limit, plus two platform lists, weighted configs
 * and priority configs. parse reads them leniently: missing numbers become 0, missing strings
 * become empty and a missing array becomes an empty list. VideoConfigManager applies these values
 * when it checks a block and picks a platform.
 */
package com.valretix.adutil.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位配置
 */
public class ThirdPartyBlockInfo {

    private String blockId;
    /**
     * Percent of isReady calls that may pass, 0-100.
     */
    private int rate;
    /**
     * Shows per day; 0 means no limit.
     */
    private int limit;
    /**
     * Kept in array order, which is the order choseLuckyPlatformNew subtracts weights in.
     */
    private List<BlockConfig> configs = new ArrayList<>();
    /**
     * Order matters when this list is passed to chosePrioritBlockConfig, which takes the first
     * ready entry.
     */
    private List<PrioritBlockConfig> prioritConfig = new ArrayList<>();

    public static ThirdPartyBlockInfo parse(JSONObject json) {
        ThirdPartyBlockInfo info = new ThirdPartyBlockInfo();
        info.blockId = json.optString("blockId");
        info.rate = json.optInt("rate");
        info.limit = json.optInt("limit");
        JSONArray configs = json.optJSONArray("configs");
        // A missing configs key skips the loop and leaves the list empty.
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject c = configs.optJSONObject(i);
            BlockConfig config = new BlockConfig();
            config.thirdPartyName = c.optString("thirdPartyName");
            config.thirdBlockId = c.optString("thirdBlockId");
            // Both default to 0: a zero weight keeps the platform out of the weighted draw, and a
            // zero limit means no limit.
            config.weight = c.optInt("weight");
            config.limit = c.optInt("limit");
            info.configs.add(config);
        }
        JSONArray priorit = json.optJSONArray("prioritConfig");
        for (int i = 0; priorit != null && i < priorit.length(); i++) {
            JSONObject c = priorit.optJSONObject(i);
            PrioritBlockConfig config = new PrioritBlockConfig();
            config.thirdPartyName = c.optString("thirdPartyName");
            // Priority entries read the key thirdPartyBlockId, while weighted entries read
            // thirdBlockId.
            config.thirdPartyBlockId = c.optString("thirdPartyBlockId");
            config.limit = c.optInt("limit");
            info.prioritConfig.add(config);
        }
        return info;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getRate() {
        return rate;
    }

    public int getLimit() {
        return limit;
    }

    public List<BlockConfig> getConfigs() {
        return configs;
    }

    public List<PrioritBlockConfig> getPrioritConfig() {
        return prioritConfig;
    }

    /**
     * A platform of the block, chosen by weight.
     */
    public static class BlockConfig {
        private String thirdPartyName;
        private String thirdBlockId;
        private int weight;
        /**
         * Cap checked against ShowLimitHelper's count under "video" + name; 0 or less means none.
         * The key holds no block id, so blocks that share a platform share the count.
         */
        private int limit;

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public String getThirdBlockId() {
            return thirdBlockId;
        }

        public int getWeight() {
            return weight;
        }

        public int getLimit() {
            return limit;
        }
    }

    /**
     * A platform shown before the weighted ones while it is ready and within its limit.
     */
    public static class PrioritBlockConfig {
        private String thirdPartyName;
        private String thirdPartyBlockId;
        /**
         * Cap counted under "video" + name + "priorit", separately from the weighted count of the
         * same platform.
         */
        private int limit;

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public String getThirdPartyBlockId() {
            return thirdPartyBlockId;
        }

        public int getLimit() {
            return limit;
        }
    }
}
