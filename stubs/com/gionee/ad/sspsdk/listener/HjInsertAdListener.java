/* Stand-in for the Gionee (Jinli) ad SDK (com.gionee.ad.sspsdk.listener): interstitial callbacks; no real ads. */
package com.gionee.ad.sspsdk.listener;

public interface HjInsertAdListener {
    void onAdReady();

    void onAdError(String msg, int code);

    void onClickAd(int type);

    void onCloseAd(int type);

    void onDisplayAd();
}
