/*
 * Callback with a single method, onFinished, which receives a JSON string.
 */
package com.valretix.listener;

/**
 * 配置请求回调
 */
public interface AdConfigRequestListener {

    void onFinished(String jsonStr);
}
