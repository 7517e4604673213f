package com.valretix.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executors of the SDK.
 */
public class ThreadPoolExecutorManager {

    private static final ThreadPoolExecutorManager sInstance = new ThreadPoolExecutorManager();

    private final ExecutorService mVideoExecutor = Executors.newCachedThreadPool();

    private final ExecutorService mNetworkExecutor = Executors.newSingleThreadExecutor();

    public static ThreadPoolExecutorManager getInstance() {
        return sInstance;
    }

    public ExecutorService getVideoExecutor() {
        return mVideoExecutor;
    }

    /**
     * Config sync, reports and downloads, one at a time and in order.
     */
    public ExecutorService getNetworkExecutor() {
        return mNetworkExecutor;
    }
}
