/* Stand-in for the Aliyun NGA SDK (cn.sirius.nga.properties): one loaded video; showAd plays it
 * through show, completed and close; no real ads. */
package cn.sirius.nga.properties;

import android.os.Handler;
import android.os.Looper;

public class NGAVideoController implements NGAdController {

    private final NGAVideoListener mListener;
    private boolean mCached = true;

    public NGAVideoController(NGAVideoListener listener) {
        mListener = listener;
    }

    public boolean hasCacheAd() {
        return mCached;
    }

    public void showAd() {
        final boolean cached = mCached;
        mCached = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cached) {
                    mListener.onErrorAd(13002, "no cached ad");
                    return;
                }
                mListener.onShowAd();
                mListener.onCompletedAd();
                mListener.onCloseAd();
            }
        });
    }
}
