/* Stand-in for the Dianyun streaming SDK (cn.idianyun.streaming): once initialised every media id
 * is playable, and launch runs start then stop; no real ads. */
package cn.idianyun.streaming;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.idianyun.streaming.listener.DYSdkListener;
import cn.idianyun.streaming.listener.OnCheckPlayableListener;

import java.util.ArrayList;
import java.util.List;

public class DianyunSdk {

    private static DianyunSdk sInstance;
    private static String sAppKey;

    private DianyunSdk() {
    }

    public static synchronized DianyunSdk getInstance() {
        if (sInstance == null) {
            sInstance = new DianyunSdk();
        }
        return sInstance;
    }

    /** Initialises at once (no callback); an empty app key leaves the SDK uninitialised. */
    public static void initSdk(Context context, String appKey) {
        if (context != null && appKey != null && !appKey.isEmpty()) {
            sAppKey = appKey;
        }
    }

    public static void finiSdk() {
        sAppKey = null;
    }

    /** Answers (posted) with a copy of the ids and, per id, whether the SDK is initialised. */
    public void checkPlayable(List<Integer> mediaIds, final OnCheckPlayableListener listener) {
        final List<Integer> ids = new ArrayList<>(mediaIds);
        post(new Runnable() {
            @Override
            public void run() {
                List<Boolean> playable = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    playable.add(sAppKey != null);
                }
                listener.onCheckPlayable(ids, playable);
            }
        });
    }

    public void launch(Activity activity, final DYSdkListener listener, int mediaId, boolean flag) {
        if (sAppKey == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onStop();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
