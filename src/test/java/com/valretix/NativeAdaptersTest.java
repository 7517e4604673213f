/*
 * Exercises the native adapters `MobvistaNative` and `OppoNative` against a local `AdServer` under
 * Robolectric. Each test resets the SDK, initialises it with an Activity and runs preload, then
 * show and click. It then checks the listener lines, the cached `NativeAdBean`, the adapter status
 * code and the event types the server received. Preload ends asynchronously, so tests pump the
 * main looper with `TestSupport.waitFor` until a callback lands. `sentEvents` drains the network
 * executor before reading the server.
 */
package com.valretix;

import static com.valretix.TestSupport.APP_KEY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.oppo.mobad.api.ad.NativeAd;
import com.valretix.adserver.AdServer;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.platform.nativead.MobvistaNative;
import com.valretix.platform.nativead.OppoNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdaptersTest {

    /**
     * A new server is started for each test and stopped in `tearDown`, so reports never carry over
     * between tests.
     */
    private AdServer server;
    private Activity activity;
    private final TestSupport.RecordingAdListener listener = new TestSupport.RecordingAdListener();
    /**
     * Alias of the listener's list, so assertions compare it directly with the expected callback
     * lines.
     */
    private final List<String> calls = listener.calls;

    @Before
    public void setUp() throws Exception {
        // Must run before `ValretixAds.init`, so init sees the reset static config and a
        // `SERVER_URL` pointing at this test's server.
        server = TestSupport.freshSdk();
        activity = TestSupport.activity();
        ValretixAds.init(activity, APP_KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mobvistaPreloadsCachedBeanWithLocalImages() throws Exception {
        MobvistaNative mv = new MobvistaNative();
        mv.preload(activity, "mv-key", "mv-unit", "mv-secret", "m1", listener);
        TestSupport.waitFor("onCacheReady", () -> !calls.isEmpty());

        assertEquals(List.of("ready m1"), calls);
        NativeAdBean bean = NativeCacheManager.getInstance().getNativeBean("m1");
        assertLocalCopy("icon.png", bean.iconUrl);
        assertLocalCopy("image.png", bean.imageUrl);
        assertEquals("Sample app", bean.title);
        // Status 2 is what the adapter reports once its bean is cached.
        assertEquals(2, mv.getStatusCode("m1"));

        View view = new View(activity);
        mv.show(activity, bean, view);
        mv.click(view, bean);
        // Show and click on this adapter add no listener lines and leave the status at 2, though
        // the server still gets two event reports.
        assertEquals(List.of("ready m1"), calls);
        assertEquals(2, mv.getStatusCode("m1"));
        assertEquals(List.of("03", "04"), sentEvents("Mobvista"));
    }

    @Test
    public void mobvistaImageDownloadFailureIsInternalError() throws Exception {
        MobvistaNative mv = new MobvistaNative();
        mv.preload(activity, "mv-key", "mv-unit", "mv-secret", "m2", listener);
        server.stop(); // the campaign's creative URLs now point at a closed port

        // The failure reaches `onAdFailed` as `INTERNAL_ERROR`; status becomes 4 and no bean is
        // cached under m2.
        TestSupport.waitFor("onAdFailed", () -> !calls.isEmpty());
        assertEquals(List.of("failed m2 INTERNAL_ERROR"), calls);
        assertEquals(4, mv.getStatusCode("m2"));
        assertNull(NativeCacheManager.getInstance().getNativeBean("m2"));
    }

    @Test
    public void oppoPreloadShowAndClick() throws Exception {
        // Both permissions are granted here; the next test shows that lacking either one fails the
        // preload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OppoNative oppo = new OppoNative();
        oppo.preload(activity, "oppo-key", "oppo-unit", "", "o1", listener);
        // Advances the main looper's clock by one second so tasks posted with a delay can run
        // before the callback wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor("onCacheReady", () -> !calls.isEmpty());

        assertEquals(List.of("ready o1"), calls);
        NativeAdBean bean = NativeCacheManager.getInstance().getNativeBean("o1");
        assertLocalCopy("icon.png", bean.iconUrl);
        // This bean has no main image, so `imageUrl` stays empty rather than becoming a local
        // path.
        assertEquals("", bean.imageUrl);
        assertEquals(2, oppo.getStatusCode("o1"));

        View view = new View(activity);
        oppo.show(activity, bean, view);
        // Show moves the status from 2 to 3 and reports `onAdShow` with the platform name "Oppo".
        assertEquals(3, oppo.getStatusCode("o1"));
        oppo.click(view, bean);
        assertEquals(List.of("ready o1", "show o1 Oppo", "click o1"), calls);
        // Reads the private ad data by reflection to check that the SDK object itself was marked
        // shown and clicked.
        NativeAd.AdData data = (NativeAd.AdData) TestSupport.field(oppo, "mINativeAdData");
        assertTrue(data.shown && data.clicked);
        assertEquals(List.of("03", "04", "14", "05", "06"), sentEvents("Oppo"));
    }

    @Test
    public void oppoWithoutBothPermissionsFailsBeforeRequest() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OppoNative oppo = new OppoNative();
        oppo.preload(activity, "oppo-key", "oppo-unit", "", "o2", listener);

        // Checked without any wait: the permission failure is reported synchronously inside
        // `preload`, the status stays 0 and no report is sent.
        assertEquals(List.of("failed o2 PERMISSION_ERROR"), calls);
        assertEquals(0, oppo.getStatusCode("o2"));
        assertEquals(List.of(), sentEvents("Oppo"));
    }

    /** The file at path exists and holds the bytes the ad server serves for name. */
    private static void assertLocalCopy(String name, String path) throws Exception {
        // The path doubles as the assertion message, so a failure shows where the copy went.
        assertTrue(path, path.startsWith(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH));
        try (InputStream in = AdServer.class.getResourceAsStream(name)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(path)));
        }
    }

    /** The events reported so far: reports go out one by one on the network executor. */
    private List<String> sentEvents(String dspId) throws Exception {
        // Reports go out one at a time, so awaiting an empty task finishes only after every report
        // queued before it.
        ThreadPoolExecutorManager.getInstance().getNetworkExecutor().submit(() -> { }).get();
        return TestSupport.events(server, dspId);
    }
}
