/* Stand-in for the Aliyun NGA SDK (cn.sirius.nga): init always succeeds and every load after it
 * is ready at once; no real ads. */
package cn.sirius.nga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;

public class NGASDK {

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    private boolean mDebugMode;
    private String mAppId;

    NGASDK() {
    }

    public void setDebugMode(boolean debug) {
        mDebugMode = debug;
    }

    public void init(Context app, final String appId, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    callback.fail(new IllegalArgumentException("empty appId"));
                    return;
                }
                mAppId = appId;
                callback.success();
            }
        });
    }

    /** Posts onRequestAd then onReadyAd with a controller holding one cached ad. */
    public void loadAd(final NGAVideoProperties properties) {
        post(new Runnable() {
            @Override
            public void run() {
                NGAVideoListener listener = properties.getListener();
                if (listener == null) {
                    return;
                }
                if (mAppId == null) {
                    listener.onErrorAd(1001, "sdk not initialised");
                    return;
                }
                // Every load after a successful init yields a ready ad here, with no network
                // request, unlike the NGA SDK, which fetches its ads from its servers.
                listener.onRequestAd();
                listener.onReadyAd(new NGAVideoController(listener));
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
