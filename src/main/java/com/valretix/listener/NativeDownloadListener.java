/*
 * The two outcomes of a download for one NativeAdBean; each passes that bean back.
 */
package com.valretix.listener;

import com.valretix.adutil.parser.NativeAdBean;

/**
 * 原生广告图片下载回调
 */
public interface NativeDownloadListener {

    void onDownloadSucceeded(NativeAdBean bean);

    void onDownloadFailed(NativeAdBean bean);
}
