/*
 * Progress callbacks of HttpHelper.rangeDownload, which posts each of them to the main looper.
 */
package com.valretix.adutil.network;

/**
 * 文件下载回调，在主线程调用
 */
public interface DownloadListener {

    void onDownloadStarted();

    void onDownloadProcess(double downloadPercent, long downloadSpeed);

    void onDownloadCompleted();

    void onDownloadFailed(String errorMessage);
}
