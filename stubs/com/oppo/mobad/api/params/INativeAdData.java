/* Stand-in for the Oppo ad SDK (com.oppo.mobad.api.params): one loaded native ad; no real ads. */
package com.oppo.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    boolean isAdValid();

    List<INativeAdFile> getIconFiles();

    String getTitle();

    String getDesc();

    void onAdShow(View view);

    void onAdClick(View view);
}
