/* Stand-in for the Xiaomi ad SDK (com.xiaomi.ad): ad callbacks; no real ads. */
package com.xiaomi.ad;

import android.view.View;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public interface AdListener {
    void onAdError(AdError error);

    void onAdEvent(AdEvent event);

    void onAdLoaded();

    void onViewCreated(View view);
}
