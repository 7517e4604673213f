/*
 * Fetches a native ad's icon and then its image through HttpHelper.rangeDownload, each saved under
 * AD_NATIVE_PLATFORM_PATH by the md5 of its url. Only when both succeed are the bean's urls
 * replaced by local paths and onDownloadSucceeded called. Either failure calls onDownloadFailed
 * with the bean unchanged. Callbacks arrive on the main thread from downloads, or at once on the
 * calling thread when both urls are empty.
 */
package com.valretix.adx.download;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.Utils;
import com.valretix.listener.NativeDownloadListener;

/**
 * Fetches a native ad's icon and image to files under AD_NATIVE_PLATFORM_PATH and leaves their
 * local paths in the bean's iconUrl and imageUrl.
 */
public class NativeDownloadManager {

    private static final String TAG = "ValretixAds_NativeDownloadManager";

    private static final NativeDownloadManager sInstance = new NativeDownloadManager();

    public static NativeDownloadManager getInstance() {
        return sInstance;
    }

    public void download(Context context, String ourBlockId, final NativeAdBean bean, final NativeDownloadListener listener) {
        LogUtil.d(TAG, "download " + ourBlockId + " icon: " + bean.iconUrl + " image: " + bean.imageUrl);
        // The image fetch starts only from the icon's done, so a failed icon never downloads the
        // image.
        fetch(bean.iconUrl, new Step() {
            @Override
            public void done(final String iconPath) {
                fetch(bean.imageUrl, new Step() {
                    @Override
                    public void done(String imagePath) {
                        bean.iconUrl = iconPath;
                        bean.imageUrl = imagePath;
                        listener.onDownloadSucceeded(bean);
                    }

                    @Override
                    public void failed() {
                        listener.onDownloadFailed(bean);
                    }
                });
            }

            @Override
            public void failed() {
                listener.onDownloadFailed(bean);
            }
        });
    }

    /**
     * Links one file fetch to the chain: done receives the local path and failed ends the chain.
     */
    private interface Step {
        void done(String localPath);

        void failed();
    }

    /**
     * An empty url is no image to fetch and gives an empty path.
     */
    private void fetch(String url, final Step step) {
        if (TextUtils.isEmpty(url)) {
            step.done("");
            return;
        }
        // The same url always maps to the same file name, so ads that share an icon share one
        // file, and a .tmp left by an interrupted fetch of that url is resumed.
        final String path = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + Utils.md5(url);
        HttpHelper.getInstance().rangeDownload(url, path, new DownloadListener() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProcess(double downloadPercent, long downloadSpeed) {
            }

            @Override
            public void onDownloadCompleted() {
                step.done(path);
            }

            @Override
            public void onDownloadFailed(String errorMessage) {
                LogUtil.e(TAG, "download failed: " + errorMessage);
                step.failed();
            }
        });
    }
}
