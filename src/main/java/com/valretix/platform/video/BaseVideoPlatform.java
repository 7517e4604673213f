package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.listener.VideoEventListener;

/**
 * 激励视频平台基类
 */
public abstract class BaseVideoPlatform {

    public abstract String getPlatformName();

    /**
     * 0 before any load, 1 while loading, 2 when ready, 3 after a show, 4 after a failure.
     */
    public abstract int getStatusCode();

    public abstract void preload(Activity activity, String appKey, String blockId, String appSecret,
                                 VideoEventListener listener);

    public abstract void show(Activity activity, String thirdBlockId, String ourBlockId);

    public abstract String[] requiredPermission();

    public boolean dependOnGoogleService() {
        return false;
    }
}
