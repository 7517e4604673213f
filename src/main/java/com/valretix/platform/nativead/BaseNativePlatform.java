/*
 * Contract for a native adapter: preload reports through an InterstitialAdEventListener, as
 * interstitials do. Display is driven by the app, which passes the NativeAdBeanPro and its click
 * view to show, click and unbindView.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.view.View;

import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * 原生平台基类
 */
public abstract class BaseNativePlatform {

    public abstract int getStatusCode(String ourBlockId);

    public abstract void preload(Activity activity, String appKey, String blockId, String appSecret,
                                 String ourBlockId, InterstitialAdEventListener listener);

    public abstract void show(Activity activity, NativeAdBeanPro bean, View clickView);

    public abstract void click(View clickView, NativeAdBeanPro bean);

    public abstract void unbindView(View clickView, NativeAdBeanPro bean);
}
