/*
 * Keeps a fixed registry, filled once in the static block, that maps each video platform's NAME to
 * its adapter class and to the SDK class that adapter depends on. createAdPlatform builds an
 * adapter by reflection and stores it under its NAME in the single shared instance, where
 * getPlatform looks it up. getPlatformList checks the registry against the classpath. Creation and
 * lookup share the instance's lock, while the registry maps are only written during class
 * initialization.
 */
package com.valretix.factory;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.video.AdMobVideo;
import com.valretix.platform.video.AdcolonyVideo;
import com.valretix.platform.video.AliyunVideo;
import com.valretix.platform.video.ApplovinVideo;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.platform.video.CentrixLinkVideo;
import com.valretix.platform.video.ChangxianVideo;
import com.valretix.platform.video.ChartboostVideo;
import com.valretix.platform.video.DomobVideo;
import com.valretix.platform.video.IronSourceVideo;
import com.valretix.platform.video.KingsoftVideo;
import com.valretix.platform.video.LenovoAdVideo;
import com.valretix.platform.video.TapjoyVideo;
import com.valretix.platform.video.VungleVideo;
import com.valretix.platform.video.YeziVideo;
import com.valretix.platform.video.YoulanVideo;
import com.valretix.platform.video.YumiVideo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates and holds one instance per video platform, keyed by the adapter's NAME.
 */
public class VideoFactory {

    private static final String TAG = "ValretixAds_VideoFactory";

    /**
     * Created during class initialization, before the registry maps exist; the constructor touches
     * only mPlatforms, so this order causes no problem.
     */
    private static final VideoFactory sInstance = new VideoFactory();

    /**
     * Insertion-ordered, so getPlatformList reports names in the order of the add calls below.
     */
    private static final Map<String, Class<? extends BaseVideoPlatform>> ADAPTERS = new LinkedHashMap<>();

    /**
     * The SDK class each adapter checks for, by NAME.
     */
    private static final Map<String, String> SDK_CLASSES = new HashMap<>();

    static {
        // This block must stay after both map declarations, because static initializers run top to
        // bottom and add would otherwise write into null maps. A repeated NAME would overwrite
        // both of its entries.
        add(AdMobVideo.NAME, AdMobVideo.class, AdMobVideo.CLASS_NAME);
        add(AdcolonyVideo.NAME, AdcolonyVideo.class, AdcolonyVideo.CLASS_NAME);
        add(AliyunVideo.NAME, AliyunVideo.class, AliyunVideo.CLASS_NAME);
        add(ApplovinVideo.NAME, ApplovinVideo.class, ApplovinVideo.CLASS_NAME);
        add(CentrixLinkVideo.NAME, CentrixLinkVideo.class, CentrixLinkVideo.CLASS_NAME);
        add(ChangxianVideo.NAME, ChangxianVideo.class, ChangxianVideo.CLASS_NAME);
        add(ChartboostVideo.NAME, ChartboostVideo.class, ChartboostVideo.CLASS_NAME);
        add(DomobVideo.NAME, DomobVideo.class, DomobVideo.CLASS_NAME);
        add(IronSourceVideo.NAME, IronSourceVideo.class, IronSourceVideo.CLASS_NAME);
        add(KingsoftVideo.NAME, KingsoftVideo.class, KingsoftVideo.CLASS_NAME);
        add(LenovoAdVideo.NAME, LenovoAdVideo.class, LenovoAdVideo.CLASS_NAME);
        add(TapjoyVideo.NAME, TapjoyVideo.class, TapjoyVideo.CLASS_NAME);
        add(YeziVideo.NAME, YeziVideo.class, YeziVideo.CLASS_NAME);
        add(YoulanVideo.NAME, YoulanVideo.class, YoulanVideo.CLASS_NAME);
        add(YumiVideo.NAME, YumiVideo.class, YumiVideo.CLASS_NAME);
        add(VungleVideo.NAME, VungleVideo.class, VungleVideo.CLASS_NAME);
    }

    private static void add(String name, Class<? extends BaseVideoPlatform> adapter, String sdkClass) {
        ADAPTERS.put(name, adapter);
        SDK_CLASSES.put(name, sdkClass);
    }

    /**
     * Filled only by createAdPlatform; for a NAME never created, getPlatform returns null.
     */
    private final Map<String, BaseVideoPlatform> mPlatforms = new HashMap<>();

    public static VideoFactory getInstance() {
        return sInstance;
    }

    /**
     * Creates the platform named in a config; an unknown name creates nothing.
     */
    public synchronized void createAdPlatform(String name) {
        // A null or unregistered name finds no class, so the method logs and leaves mPlatforms
        // unchanged.
        Class<? extends BaseVideoPlatform> adapter = ADAPTERS.get(name);
        if (adapter == null) {
            LogUtil.e(TAG, "unknown platform: " + name);
            return;
        }
        try {
            // Needs a no-argument constructor, and each call replaces any earlier instance for the
            // same NAME. If the constructor is missing, inaccessible or throws, the error is
            // logged and any old instance stays.
            mPlatforms.put(name, adapter.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            LogUtil.e(TAG, "create " + name + " failed: " + e);
        }
    }

    public synchronized BaseVideoPlatform getPlatform(String name) {
        return mPlatforms.get(name);
    }

    /**
     * The NAMEs of the platforms whose SDK is in the app, comma-separated.
     */
    public String getPlatformList() {
        StringBuilder sb = new StringBuilder();
        for (String name : ADAPTERS.keySet()) {
            try {
                // Class.forName initializes the SDK class when it finds it. The first name found
                // is appended bare and each later one after a comma. With only Vungle's SDK
                // present the result is "Vungle", and with none it is empty.
                Class.forName(SDK_CLASSES.get(name));
                sb.append(sb.length() > 0 ? "," : "").append(name);
            } catch (ClassNotFoundException e) {
                LogUtil.d(TAG, name + " SDK not found");
            }
        }
        return sb.toString();
    }
}
