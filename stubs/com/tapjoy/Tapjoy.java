/* Stand-in for the Tapjoy SDK (com.tapjoy): static connect state, callbacks posted to the
   main looper, no network and no real ads. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static String sSdkKey;
    private static boolean sConnected;
    private static boolean sDebug;
    private static Activity sActivity;

    private Tapjoy() {
    }

    /** The activity may be null. */
    public static void onActivityStart(Activity activity) {
        sActivity = activity;
    }

    public static void onActivityStop(Activity activity) {
        if (sActivity == activity) {
            sActivity = null;
        }
    }

    /** Connects (always succeeds) and reports onConnectSuccess, posted. */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags,
                                  final TJConnectListener listener) {
        sSdkKey = sdkKey;
        sHandler.post(() -> {
            sConnected = true;
            if (listener != null) {
                listener.onConnectSuccess();
            }
        });
        return true;
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebug = enabled;
    }
}
