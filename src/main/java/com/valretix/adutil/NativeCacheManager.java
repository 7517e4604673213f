/*
 * Process-wide store of the last native ad bean for each block id. A new put replaces the old
 * bean, and a block that was never put gives null. Both calls lock the instance, so any thread may
 * use them.
 */
package com.valretix.adutil;

import com.valretix.adutil.parser.NativeAdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The latest native ad bean of each of our block ids.
 */
public class NativeCacheManager {

    private static final NativeCacheManager sInstance = new NativeCacheManager();

    private final Map<String, NativeAdBean> mBeans = new HashMap<>();

    public static NativeCacheManager getInstance() {
        return sInstance;
    }

    public synchronized void putNativeBean(String ourBlockId, NativeAdBean bean) {
        mBeans.put(ourBlockId, bean);
    }

    public synchronized NativeAdBean getNativeBean(String ourBlockId) {
        return mBeans.get(ourBlockId);
    }
}
