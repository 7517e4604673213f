/*
 * Drives `ValretixVideoAd` end to end under Robolectric against an `AdServer` that serves
 * per-app-key configs and records config requests and event reports. `start` installs a config,
 * initialises the SDK and builds the ad with a `RecordingListener`. Tests then pump the main
 * looper until callbacks arrive and inspect listener lines, `VideoFactory` platforms,
 * `ShowLimitHelper` counts and server events. The cases cover readiness checks, show failures,
 * priority versus weighted choice, per-platform limits, network-type gating, connectivity
 * broadcasts, lifecycle fan-out, the dev-mode panel, and second or uninitialised instances.
 */
package com.valretix;

import static com.valretix.TestSupport.APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valretix.adserver.AdServer;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.properties.ClientProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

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

    /**
     * A null config puts nothing on the server for `APP_KEY`, which tests use to rely on a stored
     * config or a later `putConfig`.
     */
    private ValretixVideoAd start(String config) {
        if (config != null) {
            // Configs are written with single quotes to avoid escaping; each becomes a double
            // quote before the server serves the JSON.
            server.putConfig(APP_KEY, config.replace('\'', '"'));
        }
        ValretixAds.init(activity, APP_KEY);
        return new ValretixVideoAd(activity, listener);
    }

    /**
     * Block b1: normal configs AdMob and Vungle with the given weights and limits, priority configs as given.
     */
    private static String twoPlatforms(int blockLimit, int admobWeight, int vungleWeight, int vungleLimit, String priorit) {
        // "Changxian" is declared as an app but has no normal config, so only a priority config
        // can select it. The "AdMob" config carries no limit key.
        return "{'globalConfig':{'supportNetworkType':1},'thirdPartyApps':["
                + "{'thirdPartyName':'AdMob','thirdPartyAppkey':'a'},{'thirdPartyName':'Vungle','thirdPartyAppkey':'v'},"
                + "{'thirdPartyName':'Changxian','thirdPartyAppkey':'c'}],"
                + "'blocks':[{'blockId':'b1','rate':100,'limit':" + blockLimit + ",'configs':["
                + "{'thirdPartyName':'AdMob','thirdBlockId':'a1','weight':" + admobWeight + "},"
                + "{'thirdPartyName':'Vungle','thirdBlockId':'v1','weight':" + vungleWeight + ",'limit':" + vungleLimit + "}],"
                + "'prioritConfig':[" + priorit + "]}]}";
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network so no connection is seen; any other type
        // installs a connected network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private boolean ready(String platform) {
        // `getPlatform` is null until the factory has created that platform; status 2 is taken to
        // mean its video is loaded.
        return VideoFactory.getInstance().getPlatform(platform) != null
                && VideoFactory.getInstance().getPlatform(platform).getStatusCode() == 2;
    }

    private void showAndWait(ValretixVideoAd ad) {
        // Clearing first keeps `has("dismissed")` from matching a dismissal left over from an
        // earlier show.
        listener.calls.clear();
        ad.show(activity, "b1");
        TestSupport.waitFor("dismissed", () -> listener.has("dismissed"));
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
        // Waits rather than asserting at once, because reports arrive on a background executor
        // after the dismissal.
        TestSupport.waitForEvents(server, "AdMob", "03", "04", "14", "05", "07", "08");
        assertTrue(TestSupport.events(server, null).containsAll(List.of("15", "02", "1700")));
        // The first config request carries the app key, the channel "default" and an adList naming
        // the supported platforms.
        Map<String, String> request = server.configRequests().get(0);
        assertEquals(APP_KEY, request.get("appKey"));
        assertEquals("default", request.get("channel"));
        assertTrue(request.get("adList").contains("AdMob"));
    }

    @Test
    public void storedConfigIsUsedWhenServerIsUnreachable() throws Exception {
        start(TestSupport.config("b1", 100, 0, "AdMob"));
        TestSupport.waitFor("ready", () -> listener.has("ready"));
        // After a successful sync the config is persisted in the "ValretixAds" preferences under
        // "video_global_config".
        String stored = activity.getSharedPreferences("ValretixAds", Context.MODE_PRIVATE)
                .getString("video_global_config", "");
        assertTrue(stored.contains("supportNetworkType"));

        server.stop();
        // `freshSdk` resets static state and starts another server; stopping it at once leaves
        // `SERVER_URL` on a closed port. The preferences are kept, so the next init can only use
        // the stored config.
        TestSupport.freshSdk().stop();
        listener.calls.clear();
        ValretixVideoAd ad = start(null);
        TestSupport.waitFor("ready from the stored config", () -> listener.has("ready"));
        assertTrue(ad.isReady("b1"));
    }

    @Test
    public void isReadyChecksBlockIdNetworkRateLimitAndCache() {
        ValretixVideoAd ad = start(TestSupport.config("b1", 100, 1, "AdMob"));
        TestSupport.waitFor("ready", () -> listener.has("ready"));

        assertFalse(ad.isReady(""));
        // With no active network, `isReady` fails even for a configured block.
        network(-1);
        assertFalse(ad.isReady("b1"));
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse("unknown block", ad.isReady("b2"));
        // The failed checks above produce reports of their own, which are awaited before going on.
        TestSupport.waitForEvents(server, null, "1701", "1703");

        assertTrue(ad.isReady("b1"));
        showAndWait(ad);
        // The config's block limit is 1, so after one completed show `isReady` turns false. A
        // further show reports a SKIPPED dismissal and then `SHOW_ERROR`, in that order.
        assertFalse("block limit 1 reached", ad.isReady("b1"));
        listener.calls.clear();
        ad.show(activity, "b1");
        assertEquals(List.of("dismissed b1 SKIPPED", "failure b1 SHOW_ERROR"), listener.calls);
    }

    @Test
    public void rateZeroNeverPasses() {
        ValretixVideoAd ad = start(TestSupport.config("b1", 0, 0, "AdMob"));
        TestSupport.waitFor("ready", () -> listener.has("ready"));
        // Twenty calls all fail, showing rate 0 blocks every call rather than only some.
        for (int i = 0; i < 20; i++) {
            assertFalse(ad.isReady("b1"));
        }
    }

    @Test
    public void showFailsOnBadParamsAndNoNetwork() {
        ValretixVideoAd ad = start(TestSupport.config("b1", 100, 0, "AdMob"));
        TestSupport.waitFor("ready", () -> listener.has("ready"));
        assertTrue(ad.isReady("b1"));
        listener.calls.clear();

        // A null activity and, below, a missing network each give an ERROR dismissal followed by
        // `SHOW_ERROR`.
        ad.show(null, "b1");
        assertEquals(List.of("dismissed b1 ERROR", "failure b1 SHOW_ERROR"), listener.calls);
        listener.calls.clear();
        network(-1);
        ad.show(activity, "b1");
        assertEquals(List.of("dismissed b1 ERROR", "failure b1 SHOW_ERROR"), listener.calls);
    }

    @Test
    public void priorityConfigIsShownFirstWithinItsLimitThenWeightedChoice() {
        // Normal weights are 100 for "AdMob" and 0 for "Vungle", and a priority config gives
        // "Vungle" a limit of 1.
        ValretixVideoAd ad = start(twoPlatforms(0, 100, 0, 0,
                "{'thirdPartyName':'Vungle','thirdPartyBlockId':'v1','limit':1}"));
        TestSupport.waitFor("both ready", () -> ready("Vungle") && ad.isReady("b1") && ready("AdMob"));

        showAndWait(ad);
        TestSupport.waitForEvents(server, "Vungle", "05");
        // Shows are counted under the block id and under "video" plus the platform name, with
        // "priorit" appended for priority shows. The first show counts only under the priority
        // key.
        assertEquals(1, ShowLimitHelper.getShowCount("b1"));
        assertEquals(1, ShowLimitHelper.getShowCount("videoVunglepriorit"));
        assertEquals(0, ShowLimitHelper.getShowCount("videoVungle"));

        // The priority limit is used up and Vungle's weight is 0: AdMob is chosen.
        TestSupport.waitFor("ready again", () -> ready("AdMob") && ad.isReady("b1"));
        showAndWait(ad);
        TestSupport.waitForEvents(server, "AdMob", "05");
        assertEquals(1, ShowLimitHelper.getShowCount("videoAdMob"));
        assertEquals(2, ShowLimitHelper.getShowCount("b1"));
    }

    @Test
    public void platformOverItsLimitIsNotChosen() {
        ValretixVideoAd ad = start(twoPlatforms(0, 1, 1000, 1, ""));
        TestSupport.waitFor("both ready", () -> ad.isReady("b1") && ready("Vungle") && ready("AdMob"));
        // Recording one show reaches "Vungle"'s limit of 1, so "AdMob" is chosen despite weights
        // of 1 against 1000.
        ShowLimitHelper.updateShowLimit("videoVungle");

        showAndWait(ad);
        TestSupport.waitForEvents(server, "AdMob", "05");
        assertFalse(TestSupport.events(server, "Vungle").contains("05"));
    }

    @Test
    public void preloadSwitchesFromPriorityToNormalConfigsAfterFourMisses() {
        // Changxian's third block id is not a number, so the priority platform never gets ready.
        ValretixVideoAd ad = start(twoPlatforms(0, 100, 0, 0,
                "{'thirdPartyName':'Changxian','thirdPartyBlockId':'x','limit':0}"));
        TestSupport.waitFor("priority platform created", () -> VideoFactory.getInstance().getPlatform("Changxian") != null);
        // The first three misses keep retrying the priority platform and create no "AdMob"
        // platform; the fourth miss below switches preload to the normal configs.
        for (int i = 0; i < 3; i++) {
            assertFalse(ad.isReady("b1"));
        }
        assertNull(VideoFactory.getInstance().getPlatform("AdMob"));
        assertFalse(ad.isReady("b1"));
        assertNotNull("retry 4 preloads the normal configs", VideoFactory.getInstance().getPlatform("AdMob"));
        TestSupport.waitFor("ready", () -> ad.isReady("b1"));
    }

    @Test
    public void wifiOnlyConfigPreloadsOnWifiAlone() {
        // `supportNetworkType` is 0 instead of 1. On the network active at start no platform is
        // created, and only switching to Wi-Fi lets the preload run.
        String config = TestSupport.config("b1", 100, 0, "AdMob").replace("\"supportNetworkType\":1", "\"supportNetworkType\":0");
        ValretixVideoAd ad = start(config);
        TestSupport.waitFor("config loaded", () -> TestSupport.events(server, null).contains("02"));
        assertFalse(ad.isReady("b1"));
        assertNull(VideoFactory.getInstance().getPlatform("AdMob"));

        network(ConnectivityManager.TYPE_WIFI);
        TestSupport.waitFor("ready on wifi", () -> ad.isReady("b1"));
    }

    @Test
    public void connectivityChangeSyncsOrPreloads() throws Exception {
        ValretixVideoAd ad = start(null);
        // With no config on the server, init still sends one sync request.
        TestSupport.waitFor("config request", () -> server.configRequests().size() == 1);

        // Neither an unrelated action nor a connectivity change while offline sends a request; the
        // count stays at 1.
        ad.onMessageReceived("some.other.ACTION");
        network(-1);
        ad.onMessageReceived(ConnectivityManager.CONNECTIVITY_ACTION);
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(1, server.configRequests().size());

        // No config stored yet: a full sync.
        server.putConfig(APP_KEY, TestSupport.config("b1", 100, 0, "AdMob"));
        ad.onMessageReceived(ConnectivityManager.CONNECTIVITY_ACTION);
        TestSupport.waitFor("ready", () -> listener.has("ready"));
        assertEquals(2, server.configRequests().size());

        // Stored config and blocks loaded: preload from it, without a request.
        server.putConfig(APP_KEY, TestSupport.config("b1", 100, 0, "AdMob", "Vungle"));
        // Resetting the status makes "AdMob" unready, so the broadcast must preload it again. It
        // is checked without waiting, while "Vungle", present only in the new server config, stays
        // absent, proving the stored config was used.
        TestSupport.setField(VideoFactory.getInstance().getPlatform("AdMob"), "mStatusCode", 0);
        ad.onMessageReceived(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(ready("AdMob"));
        assertNull(VideoFactory.getInstance().getPlatform("Vungle"));
        assertEquals(2, server.configRequests().size());
    }

    @Test
    public void lifecycleCallsReachEveryCreatedPlatform() throws Exception {
        start(TestSupport.config("b1", 100, 0, "AdMob"));
        TestSupport.waitFor("ready", () -> listener.has("ready"));
        String[] names = VideoFactory.getInstance().getPlatformList().split(",");
        // The factory lists 16 platform names; the loop creates each one not yet made so the
        // lifecycle calls reach every one.
        assertEquals(16, names.length);
        for (String name : names) {
            if (VideoFactory.getInstance().getPlatform(name) == null) {
                VideoFactory.getInstance().createAdPlatform(name);
            }
        }
        // The "AdMob" rewarded ad object is captured before `onDestroy`; its `mDestroyed` flag
        // then proves the call reached it.
        Object admobAd = TestSupport.field(VideoFactory.getInstance().getPlatform("AdMob"), "mRewardedVideoAd");
        ValretixVideoAd.onPause();
        ValretixVideoAd.onResume();
        ValretixVideoAd.onDestroy();
        assertEquals(true, TestSupport.field(admobAd, "mDestroyed"));
    }

    @Test
    public void devModeLogsCallsInThePanel() {
        // Set before `start` so the init message is logged to the panel as well.
        ValretixAdsConfig.DEV_MODE = true;
        ValretixVideoAd ad = start(TestSupport.config("b1", 100, 0, "AdMob"));
        TestSupport.waitFor("ready", () -> listener.has("ready"));
        ad.isReady("b1");
        ad.show(activity, "b1");
        // `panelText` reads the first non-empty `TextView` in the window, which is the dev panel
        // here.
        TestSupport.waitFor("panel", () -> panelText().contains("ValretixVideoAd show: b1"));
        assertTrue(panelText().contains("ValretixVideoAd isReady: b1"));
        assertTrue(panelText().contains("ValretixVideoAd 初始化"));
    }

    private String panelText() {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk of the view tree returning the first non-empty `TextView` text, or "" when
     * none is found.
     */
    private static String find(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = find(group.getChildAt(i));
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        return "";
    }

    @Test
    public void secondInstanceAndMissingInitAreInert() throws Exception {
        ValretixVideoAd first = start(TestSupport.config("b1", 100, 0, "AdMob"));
        TestSupport.waitFor("ready", () -> listener.has("ready"));
        TestSupport.RecordingListener other = new TestSupport.RecordingListener();
        // A second instance made after the first is inert: `isReady` is false, `show` gives no
        // callbacks, and the first instance keeps working.
        ValretixVideoAd second = new ValretixVideoAd(activity, other);
        assertFalse(second.isReady("b1"));
        second.show(activity, "b1");
        // The condition is already true, so this just idles the main looper once to flush posted
        // callbacks.
        TestSupport.waitFor("idle", () -> true);
        assertTrue(other.calls.isEmpty());
        assertTrue(first.isReady("b1"));

        // Clearing `sInit` and `sdkMap` simulates an SDK never initialised. A new instance is then
        // inert, the first instance also reports not ready, and constructing it registers nothing
        // in `sdkMap`.
        Field init = ValretixAds.class.getDeclaredField("sInit");
        init.setAccessible(true);
        init.set(null, false);
        ClientProperties.sdkMap.clear();
        ValretixVideoAd uninit = new ValretixVideoAd(activity, other);
        assertFalse(uninit.isReady("b1"));
        assertFalse(first.isReady("b1"));
        assertTrue(ClientProperties.sdkMap.isEmpty());
    }
}
