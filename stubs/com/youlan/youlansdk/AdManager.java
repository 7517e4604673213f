/* Stand-in for the Youlan SDK (com.youlan.youlansdk): singleton manager, init reported posted
   to the main looper, no network and no real ads. */
package com.youlan.youlansdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.youlan.youlansdk.listeners.AdManagerListener;

public class AdManager {

    private static AdManager sInstance;
    private static String sClientId;
    private static AdManagerListener sListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInitialized;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    public static void setManagerListener(AdManagerListener listener) {
        sListener = listener;
    }

    /** Always succeeds: initSuccess(), posted. */
    public void init(Activity activity) {
        mHandler.post(() -> {
            mInitialized = true;
            if (sListener != null) {
                sListener.initSuccess();
            }
        });
    }
}
