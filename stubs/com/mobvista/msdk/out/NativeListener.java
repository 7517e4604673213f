/* Stand-in for the Mobvista SDK (com.mobvista.msdk.out): native ad callbacks; no real ads. */
package com.mobvista.msdk.out;

import java.util.List;

public class NativeListener {

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> list, int templateId);

        void onLoggingImpression(int type);

        void onAdLoadError(String msg);

        void onAdFramesLoaded(List<Frame> list);

        void onAdClick(Campaign campaign);
    }
}
