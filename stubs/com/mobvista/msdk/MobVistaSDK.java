/* Stand-in for the Mobvista SDK (com.mobvista.msdk): records configuration, init and preload; no real ads. */
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {

    private Map<String, String> mConfig;
    private boolean mInited;
    private Map<String, Object> mPreloadParams;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Only stores the map and sets a flag; the context is ignored.
     */
    public void init(Map<String, String> config, Context context) {
        mConfig = config;
        mInited = true;
    }

    public void preload(Map<String, Object> params) {
        mPreloadParams = params;
    }
}
