/*
 * A third-party platform's credentials, parsed from one entry of the config's thirdPartyApps
 * array; a missing key reads as an empty string. VideoConfigManager keys these by thirdPartyName,
 * so when a name repeats the last entry is kept.
 */
package com.valretix.adutil.parser;

import org.json.JSONObject;

/**
 * 第三方平台应用信息
 */
public class ThirdPartyAppInfo {

    private String thirdPartyName;
    private String thirdPartyAppkey;
    private String thirdPartyAppsecret;

    public static ThirdPartyAppInfo parse(JSONObject json) {
        ThirdPartyAppInfo info = new ThirdPartyAppInfo();
        info.thirdPartyName = json.optString("thirdPartyName");
        info.thirdPartyAppkey = json.optString("thirdPartyAppkey");
        info.thirdPartyAppsecret = json.optString("thirdPartyAppsecret");
        return info;
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getThirdPartyAppkey() {
        return thirdPartyAppkey;
    }

    public String getThirdPartyAppsecret() {
        return thirdPartyAppsecret;
    }
}
