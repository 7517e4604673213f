package com.valretix;

import static com.valretix.TestSupport.APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valretix.adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ValretixVideoAdTest {

    private AdServer server;
    private Activity activity;
    private final TestSupport.RecordingListener listener = new TestSupport.RecordingListener();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshSdk();
        activity = TestSupport.activity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ValretixVideoAd start(String config) {
        server.putConfig(APP_KEY, config);
        ValretixAds.init(activity, APP_KEY);
        return new ValretixVideoAd(activity, listener);
    }

    @Test
    public void rewardedVideoPlaysThroughConfiguredPlatform() {
        ValretixVideoAd ad = start(TestSupport.config("b1", 100, 0, "AdMob"));
        TestSupport.waitFor("onAdsReady", () -> listener.has("ready"));

        assertTrue(ad.isReady("b1"));
        ad.show(activity, "b1");
        TestSupport.waitFor("dismissed", () -> listener.has("dismissed"));

        assertTrue(listener.calls.contains("present b1"));
        assertTrue(listener.calls.contains("dismissed b1 COMPLETED"));
        TestSupport.waitForEvents(server, "AdMob", "03", "04", "14", "05", "07", "08");
        List<String> all = TestSupport.events(server, null);
        assertTrue(all.containsAll(List.of("15", "02", "1700")));
        assertEquals(APP_KEY, server.configRequests().get(0).get("appKey"));
    }
}
