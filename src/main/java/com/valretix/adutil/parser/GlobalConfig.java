/*
 * Global settings parsed from the config's globalConfig object. Absent keys fall back to
 * supportNetworkType 1 (every network), templateShowTime 0 and an empty templateUrl.
 */
package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * 全局配置
 */
public class GlobalConfig {

    private int supportNetworkType;
    private int templateShowTime;
    private String templateUrl;

    public static GlobalConfig parse(JSONObject json) {
        GlobalConfig config = new GlobalConfig();
        // The default of 1 means a config without this key preloads on every network.
        config.supportNetworkType = json.optInt("supportNetworkType", 1);
        config.templateShowTime = json.optInt("templateShowTime");
        config.templateUrl = json.optString("templateUrl");
        return config;
    }

    /**
     * 0: preload on Wi-Fi only; other values: every network.
     */
    public int getSupportNetworkType() {
        return supportNetworkType;
    }

    public int getTemplateShowTime() {
        return templateShowTime;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }
}
