/* Stand-in for the Oppo ad SDK (com.oppo.mobad.api): a singleton that records the init call; no real ads. */
package com.oppo.mobad.api;

import android.content.Context;

public class MobAdManager {

    private static final MobAdManager INSTANCE = new MobAdManager();

    private boolean mInited;
    private String mAppKey;

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        mInited = true;
        mAppKey = appKey;
    }
}
