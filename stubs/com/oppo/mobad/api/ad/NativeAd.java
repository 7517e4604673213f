/* Stand-in for the Oppo ad SDK (com.oppo.mobad.api.ad): loadAd always delivers one sample native
   ad (posted) whose icon lives on the local ad-server stand-in; no real ads. */
package com.oppo.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.valretix.adserver.AdServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mBlockId;
    private final INativeAdListener mListener;

    public NativeAd(Context context, String blockId, INativeAdListener listener) {
        mContext = context;
        mBlockId = blockId;
        mListener = listener;
    }

    /**
     * Each call posts one fresh sample ad; the block id and context are never read, and onAdFailed
     * is never fired.
     */
    public void loadAd() {
        final List<INativeAdData> ads = new ArrayList<>();
        ads.add(new AdData("Sample app", "A sample app from the Oppo stand-in.",
                AdServer.creativeUrl("icon.png")));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdSuccess(ads);
                }
            }
        });
    }

    /** A loaded ad; it records onAdShow / onAdClick instead of reporting them. */
    public static class AdData implements INativeAdData {

        private final String mTitle;
        private final String mDesc;
        private final List<INativeAdFile> mIconFiles;

        public boolean shown;
        public boolean clicked;

        AdData(String title, String desc, final String iconUrl) {
            mTitle = title;
            mDesc = desc;
            mIconFiles = Collections.<INativeAdFile>singletonList(new INativeAdFile() {
                @Override
                public String getUrl() {
                    return iconUrl;
                }
            });
        }

        @Override
        public boolean isAdValid() {
            // Fixed true here, so an ad from this stub never expires or turns invalid.
            return true;
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return mIconFiles;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public String getDesc() {
            return mDesc;
        }

        @Override
        public void onAdShow(View view) {
            shown = true;
        }

        @Override
        public void onAdClick(View view) {
            clicked = true;
        }
    }
}
