/* Stand-in for the Mobvista SDK (com.mobvista.msdk.out): load always delivers ad_num sample campaigns
   (posted) whose images live on the local ad-server stand-in; no real ads. */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valretix.adserver.AdServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mProperties;
    private final Context mContext;
    private NativeListener.NativeAdListener mListener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        mProperties = properties;
        mContext = context;
    }

    /** Returns a new, mutable property map for the given unit. */
    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        mListener = listener;
    }

    public void load() {
        Object adNum = mProperties == null ? null : mProperties.get("ad_num");
        // An ad_num that is missing, not an Integer, or below 1 still yields one campaign, and
        // unit_id and the context are never read, so every load succeeds.
        int count = adNum instanceof Integer ? Math.max((Integer) adNum, 1) : 1;
        final List<Campaign> campaigns = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            campaigns.add(new Campaign("Sample app", "A sample app from the Mobvista stand-in.",
                    AdServer.creativeUrl("icon.png"), AdServer.creativeUrl("image.png")));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(campaigns, 0);
                }
            }
        });
    }
}
