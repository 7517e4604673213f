/*
 * Runs one rewarded video against a local AdServer. onCreate starts the server, points
 * ValretixAdsConfig.SERVER_URL at it, initialises the SDK and builds a ValretixVideoAd whose
 * listener logs every callback. The first onAdsReady for which BLOCK_ID is ready shows that block
 * on this activity. onAdsDismissed sets dismissed, which ExampleRun polls, and onDestroy stops the
 * server.
 */
package com.valretix.example;

import android.app.Activity;
import android.os.Bundle;

import com.valretix.IValretixAdsListener;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixVideoAd;
import com.valretix.adserver.AdServer;

import java.io.IOException;

/**
 * The README's example app: plays one rewarded video through the ad-server stand-in.
 */
public class ExampleActivity extends Activity {

    static final String APP_KEY = "demo-app-key";
    static final String BLOCK_ID = "video-block-1";

    AdServer server;
    ValretixVideoAd videoAd;
    boolean shown;
    boolean dismissed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            server = AdServer.start();
        } catch (IOException e) {
            // There is nothing to run against without the server, so the IOException fails
            // onCreate.
            throw new IllegalStateException(e);
        }
        // Assigned before init, so any request made from init already goes to the local server.
        ValretixAdsConfig.SERVER_URL = server.baseUrl();
        ValretixAds.init(this, APP_KEY);
        videoAd = new ValretixVideoAd(this, new IValretixAdsListener() {
            @Override
            public void onAdsReady(String blockId) {
                System.out.println("onAdsReady " + blockId);
                // onAdsReady can arrive more than once, and the shown flag keeps later calls from
                // showing BLOCK_ID a second time.
                if (!shown && videoAd.isReady(BLOCK_ID)) {
                    shown = true;
                    videoAd.show(ExampleActivity.this, BLOCK_ID);
                }
            }

            @Override
            public void onAdsPresent(String blockId) {
                System.out.println("onAdsPresent " + blockId);
            }

            @Override
            public void onAdsDismissed(String blockId, ValretixAds.FinishState state) {
                System.out.println("onAdsDismissed " + blockId + " " + state);
                dismissed = true;
            }

            @Override
            public void onAdsClick(String blockId) {
                System.out.println("onAdsClick " + blockId);
            }

            @Override
            public void onAdsFailure(String blockId, ValretixAdsError error, String msg) {
                System.out.println("onAdsFailure " + blockId + " " + error + " " + msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        server.stop();
        super.onDestroy();
    }
}
