/*
 * Contract for an interstitial adapter: preload with the platform's keys and our block id, poll
 * getStatusCode for that id, then call show. Events go to the listener passed to preload.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;

import com.valretix.listener.InterstitialAdEventListener;

/**
 * 插屏平台基类
 */
public abstract class BasePlatform {

    public abstract int getStatusCode(String ourBlockId);

    public abstract void preload(Activity activity, String appKey, String blockId, String appSecret,
                                 String ourBlockId, InterstitialAdEventListener listener);

    public abstract void show(Activity activity, String blockId, String ourBlockId);
}
