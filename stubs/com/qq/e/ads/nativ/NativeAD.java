/* Stand-in for the GDT native SDK (com.qq.e.ads.nativ): loadAD hands out sample ads whose images
   live on the local ad-server stand-in; no real ads. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;
import com.valretix.adserver.AdServer;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError error);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mAppId;
    private final String mPosId;
    private final NativeAdListener mListener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        mContext = context;
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    /** Loading always succeeds: the listener gets max(count, 1) fresh ads, posted. */
    public void loadAD(int count) {
        final List<NativeADDataRef> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(count, 1); i++) {
            ads.add(new NativeADDataRef("Sample app", "A sample app from the GDT stand-in.", 4, true,
                    AdServer.creativeUrl("icon.png"), AdServer.creativeUrl("image.png")));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onADLoaded(ads);
                }
            }
        });
    }
}
