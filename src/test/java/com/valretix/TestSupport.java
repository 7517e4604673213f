package com.valretix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valretix.adserver.AdServer;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.factory.VideoFactory;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.properties.ClientProperties;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a fresh SDK state, the ad-server stand-in, and waiting on the main looper.
 */
public final class TestSupport {

    public static final String APP_KEY = "test-app-key";

    private TestSupport() {
    }

    /**
     * Clears the SDK's static state left by an earlier test in the same sandbox, starts an ad
     * server and points the SDK at it.
     */
    public static AdServer freshSdk() throws Exception {
        // Lets an earlier test's background work and its posted callbacks end first.
        for (int i = 0; i < 3; i++) {
            ThreadPoolExecutorManager.getInstance().getNetworkExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ClientProperties.sdkMap.clear();
        // The Kingsoft and Yezi SDKs keep a cached video across tests; a new app process has none.
        com.ks.client.ads.ADSDK.getInstance().release(null);
        com.afk.client.ads.ADSDK.getInstance().release(null);
        ((Map<?, ?>) field(VideoFactory.getInstance(), "mPlatforms")).clear();
        setField(AdConfigAnalysis.getInstance(), "mVideoConfigManager", null);
        ValretixAdsConfig.DEV_MODE = false;
        ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH = "";
        ValretixAdsConfig.oppoStatus = false;
        ValretixAdsConfig.lenovoStatus = false;
        ValretixAdsConfig.mobvistaStatus = false;
        AdServer server = AdServer.start();
        ValretixAdsConfig.SERVER_URL = server.baseUrl();
        return server;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds; background work (HTTP) goes on meanwhile.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * The event types the server got, in order, from reports whose dspId is the given one
     * (null: all).
     */
    public static List<String> events(AdServer server, String dspId) {
        List<String> events = new ArrayList<>();
        for (Map<String, String> report : server.reports()) {
            if (dspId == null || dspId.equals(report.get("dspId"))) {
                events.add(report.get("eventType"));
            }
        }
        return events;
    }

    public static void waitForEvents(AdServer server, String dspId, String... expected) {
        waitFor("reports " + String.join(",", expected) + " from " + dspId,
                () -> events(server, dspId).containsAll(List.of(expected)));
    }

    public static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    public static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * A one-block config: each platform name becomes a third-party app and a block config of
     * weight 100 with third block id "<name>-unit".
     */
    public static String config(String blockId, int rate, int limit, String... platforms) {
        StringBuilder apps = new StringBuilder();
        StringBuilder configs = new StringBuilder();
        for (String name : platforms) {
            String sep = apps.length() == 0 ? "" : ",";
            apps.append(sep).append("{\"thirdPartyName\":\"").append(name)
                    .append("\",\"thirdPartyAppkey\":\"").append(name).append("-key\",\"thirdPartyAppsecret\":\"")
                    .append(name).append("-secret\"}");
            configs.append(sep).append("{\"thirdPartyName\":\"").append(name).append("\",\"thirdBlockId\":\"")
                    .append(name).append("-unit\",\"weight\":100,\"limit\":0}");
        }
        return "{\"globalConfig\":{\"supportNetworkType\":1,\"templateShowTime\":5,\"templateUrl\":\"\"},"
                + "\"thirdPartyApps\":[" + apps + "],\"blocks\":[{\"blockId\":\"" + blockId + "\",\"rate\":" + rate
                + ",\"limit\":" + limit + ",\"configs\":[" + configs + "],\"prioritConfig\":[]}]}";
    }

    /**
     * Records the listener callbacks as lines such as "ready b1" or "dismissed b1 COMPLETED".
     */
    public static class RecordingListener implements IValretixAdsListener {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onAdsReady(String blockId) {
            calls.add("ready " + blockId);
        }

        @Override
        public void onAdsPresent(String blockId) {
            calls.add("present " + blockId);
        }

        @Override
        public void onAdsDismissed(String blockId, ValretixAds.FinishState state) {
            calls.add("dismissed " + blockId + " " + state);
        }

        @Override
        public void onAdsClick(String blockId) {
            calls.add("click " + blockId);
        }

        @Override
        public void onAdsFailure(String blockId, ValretixAdsError error, String msg) {
            calls.add("failure " + blockId + " " + error);
        }

        public boolean has(String prefix) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Records an interstitial or native adapter's callbacks as lines such as "show b1 Oppo".
     */
    public static class RecordingAdListener implements InterstitialAdEventListener {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onCacheReady(String blockId) {
            calls.add("ready " + blockId);
        }

        @Override
        public void onAdShow(String blockId, String platformName) {
            calls.add("show " + blockId + " " + platformName);
        }

        @Override
        public void onAdClick(String blockId) {
            calls.add("click " + blockId);
        }

        @Override
        public void onAdClose(String blockId) {
            calls.add("close " + blockId);
        }

        @Override
        public void onAdFailed(String blockId, ValretixAdsError error, String msg) {
            calls.add("failed " + blockId + " " + error);
        }
    }
}
