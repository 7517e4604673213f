/*
 * Kinds of failure passed to IValretixAdsListener.onAdsFailure together with a message.
 */
package com.valretix;

/**
 * 广告错误类型
 */
public enum ValretixAdsError {
    INTERNAL_ERROR,
    SHOW_ERROR,
    PERMISSION_ERROR,
    THIRD_INFO_BEAN_ERROR,
    BLOCKID_ERROR
}
