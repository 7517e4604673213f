/*
 * Robolectric tests that drive interstitial adapters the way an app does: preload, wait until
 * getStatusCode returns 2, then show. Each run checks the exact sequence of listener calls and the
 * events the local AdServer received for that dsp. GDT_YS draws its own card in a window, so its
 * flow taps the card and its close view instead of calling show. A separate test checks that
 * card's text, images, star row and square size in both orientations. Other tests cover a repeated
 * preload, a missing activity and a missing phone-state permission.
 */
package com.valretix;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.valretix.TestSupport.APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.valretix.adserver.AdServer;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.platform.interstitial.BasePlatform;
import com.valretix.platform.interstitial.GDTYSInterstitial;
import com.valretix.platform.interstitial.IronSourceInterstitial;
import com.valretix.platform.interstitial.JinliInterstitial;
import com.valretix.platform.interstitial.LenovoInterstitial;
import com.valretix.platform.interstitial.MeizuInterstitial;
import com.valretix.platform.interstitial.MiInterstitial;
import com.valretix.platform.interstitial.OppoInterstitial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The interstitial adapters as an app calls them: preload, wait for ready, show; the SDK
 * stand-ins (or, for GDT_YS, taps on the adapter's own window) then show, click and close.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {

    /**
     * Events a full flow must produce, in the order given to waitForEvents; the flow without a
     * click expects a shorter list.
     */
    private static final String ALL_EVENTS = "03 04 14 05 06 07";

    private AdServer server;
    private Activity activity;
    private final TestSupport.RecordingAdListener listener = new TestSupport.RecordingAdListener();
    /**
     * The same list the listener appends to; each entry is a verb and the block id, with the dsp
     * added after "show".
     */
    private final List<String> calls = listener.calls;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which tearDown stops.
        server = TestSupport.freshSdk();
        TestSupport.setField(new JinliInterstitial(), "isInit", false);
        TestSupport.setField(new MeizuInterstitial(), "isInited", false);
        activity = TestSupport.activity();
        // The app key set here is what flow expects in every report.
        ValretixAds.init(activity, APP_KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ironSource() throws Exception {
        flow(new IronSourceInterstitial(), "Supersonic", "ready show click close", ALL_EVENTS);
    }

    @Test
    public void jinli() throws Exception {
        flow(new JinliInterstitial(), "Jinli", "ready show click close", ALL_EVENTS);
    }

    @Test
    public void lenovoHasNoClick() throws Exception {
        flow(new LenovoInterstitial(), "LenovoAd", "ready show close", "03 05 07");
    }

    @Test
    public void meizu() throws Exception {
        flow(new MeizuInterstitial(), "Meizu", "ready show click close", ALL_EVENTS);
    }

    @Test
    public void mi() throws Exception {
        flow(new MiInterstitial(), "Xiaomi", "ready show click close", ALL_EVENTS);
    }

    @Test
    public void oppo() throws Exception {
        // This adapter needs both permissions granted; the permission-failure test below grants
        // only one of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        flow(new OppoInterstitial(), "Oppo", "ready show click close", ALL_EVENTS);
    }

    /** GDT_YS sends no onCacheReady; onAdShow comes when its window is shown. */
    @Test
    public void gdtYsDrawsItsOwnWindow() throws Exception {
        flow(new GDTYSInterstitial(), "GDT_YS", "show click close", ALL_EVENTS);
    }

    /** A preload while an ad is ready reports that ad ready again. */
    @Test
    public void ironSourcePreloadWhileReadyReportsReady() throws Exception {
        IronSourceInterstitial ad = new IronSourceInterstitial();
        load(ad);
        // A second preload on an ad that is already ready: the status stays 2 and "ready" is
        // reported twice.
        ad.preload(activity, "third-key", "unit", "secret", "b1", listener);

        assertEquals(2, ad.getStatusCode("b1"));
        assertEquals(List.of("ready b1", "ready b1"), calls);
    }

    @Test
    public void preloadWithoutActivityDoesNothing() throws Exception {
        for (BasePlatform ad : new BasePlatform[] {
                new MeizuInterstitial(), new IronSourceInterstitial(), new GDTYSInterstitial()}) {
            ad.preload(null, "third-key", "unit", "secret", "b1", listener);
            // The simple class name labels which adapter failed the assertion.
            assertEquals(ad.getClass().getSimpleName(), 0, ad.getStatusCode("b1"));
        }
        assertTrue(calls.isEmpty());
    }

    @Test
    public void oppoWithoutPhoneStatePermissionFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        OppoInterstitial ad = new OppoInterstitial();
        ad.preload(activity, "third-key", "unit", "secret", "b1", listener);
        // Idles one second so the adapter's delayed step runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of("failed b1 PERMISSION_ERROR"), calls);
        // The permission failure leaves status 0 and no ad object.
        assertEquals(0, ad.getStatusCode("b1"));
        assertNull(TestSupport.field(ad, "mInterstitialAd"));
    }

    @Test
    public void gdtYsCardHoldsTheAdAndStarsFollowTheScore() throws Exception {
        GDTYSInterstitial ad = new GDTYSInterstitial();
        load(ad);
        // The ad data is read from the adapter's private field so the card can be compared against
        // it.
        NativeADDataRef ref = (NativeADDataRef) TestSupport.field(ad, "mNativeADDataRef");
        Bitmap filled = ((BitmapDrawable) ResourceUtil.getResource(activity, "star1.png")).getBitmap();

        ViewGroup card = showCard(ad, activity);
        // The card's views are found by fixed ids: 2 is the title, 3 the description, 5 the image
        // and 1 the icon.
        assertEquals(ref.getTitle(), ((TextView) card.findViewById(2)).getText().toString());
        assertEquals(ref.getDesc(), ((TextView) card.findViewById(3)).getText().toString());
        assertImage(card, 5, "image.png");
        assertImage(card, 1, "icon.png");
        // Four filled stars then one empty one are expected for the score the ad was served with;
        // the message shows that score.
        assertEquals("stand-in score " + ref.getAPPScore(), "11110", stars(card, filled));
        assertSquareHalfOfLongSide(card); // the card is a square, half the screen's long side
        close(ad);

        // Scores 0..5 fill that many stars, 6 and 7 fold to 3, a negative score draws no row.
        String[][] cases = {{"5", "11111"}, {"6", "11100"}, {"0", "00000"}, {"-1", ""}};
        for (String[] c : cases) {
            // Overwrites the score on the same ad data and then shows a new card, so each case is
            // drawn from the changed value.
            TestSupport.setField(ref, "mScore", Integer.parseInt(c[0]));
            card = showCard(ad, activity);
            assertEquals("score " + c[0], c[1], stars(card, filled));
            close(ad);
        }

        // Switches the qualifiers to landscape and builds a new activity, so the size check runs
        // with the long side horizontal.
        RuntimeEnvironment.setQualifiers("+land");
        Activity land = TestSupport.activity();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, land.getResources().getConfiguration().orientation);
        // Score 4 is set explicitly because the last case left it at -1.
        TestSupport.setField(ref, "mScore", 4);
        card = showCard(ad, land);
        assertSquareHalfOfLongSide(card);
        assertEquals("11110", stars(card, filled));
    }

    private void load(BasePlatform ad) {
        ad.preload(activity, "third-key", "unit", "secret", "b1", listener);
        // Oppo creates its ad 1 s after the first preload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Polls until the adapter reports status 2 for block b1.
        TestSupport.waitFor("status 2", () -> ad.getStatusCode("b1") == 2);
    }

    private void flow(BasePlatform ad, String dsp, String callbacks, String events) throws Exception {
        load(ad);
        // The window-drawing adapter is shown through showCard, clicked on its card and closed
        // through its close view. The ad data's exposure and click flags must both be set.
        if (ad instanceof GDTYSInterstitial) {
            ViewGroup card = showCard((GDTYSInterstitial) ad, activity);
            card.performClick();
            NativeADDataRef ref = (NativeADDataRef) TestSupport.field(ad, "mNativeADDataRef");
            assertTrue(ref.exposured && ref.clicked);
            close((GDTYSInterstitial) ad);
        } else {
            ad.show(activity, "unit", "b1");
        }
        // Every callbacks string ends with close, so waiting for it means the list is complete.
        TestSupport.waitFor("onAdClose", () -> calls.contains("close b1"));

        List<String> expected = new ArrayList<>();
        // For example, callbacks "ready show close" with dsp d give "ready b1", "show b1 d",
        // "close b1".
        for (String c : callbacks.split(" ")) {
            expected.add(c.equals("show") ? "show b1 " + dsp : c + " b1");
        }
        // Checks exact list equality, so an extra, missing or reordered callback fails.
        assertEquals(expected, calls);
        TestSupport.waitForEvents(server, dsp, events.split(" "));
        // Only reports with this dsp are checked, and each must carry the interstitial ad type and
        // the test's app key.
        for (Map<String, String> report : server.reports()) {
            if (dsp.equals(report.get("dspId"))) {
                assertEquals("interstitial", report.get("adType"));
                assertEquals(APP_KEY, report.get("appKey"));
            }
        }
    }

    /** GDT_YS's show is (activity, ourBlockId, posId); the callbacks carry posId. */
    private ViewGroup showCard(GDTYSInterstitial ad, Activity act) throws Exception {
        ad.show(act, "b1", "b1");
        // Runs the posted UI work so the window has been added before the check.
        shadowOf(Looper.getMainLooper()).idle();
        View root = (View) TestSupport.field(ad, "mBaseRelativeLayout");
        assertTrue(windowViews(act).contains(root));
        // The card is the root's second child.
        return (ViewGroup) ((ViewGroup) root).getChildAt(1);
    }

    private void close(GDTYSInterstitial ad) throws Exception {
        View root = (View) TestSupport.field(ad, "mBaseRelativeLayout");
        // The view with id 4 closes the window.
        root.findViewById(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windowViews(activity).contains(root));
    }

    private static List<View> windowViews(Activity act) {
        return ((ShadowWindowManagerImpl) shadowOf(act.getWindowManager())).getViews();
    }

    /** One digit per star in the card's star row: 1 filled (star1.png), 0 empty. */
    private static String stars(ViewGroup card, Bitmap filled) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < card.getChildCount(); i++) {
            // Only RelativeLayout children count as star rows; with no such row the result is
            // empty, as for score -1.
            if (card.getChildAt(i) instanceof RelativeLayout row) {
                for (int j = 0; j < row.getChildCount(); j++) {
                    Bitmap star = ((BitmapDrawable) ((ImageView) row.getChildAt(j)).getDrawable()).getBitmap();
                    // sameAs compares pixels, so any star not drawn from star1.png counts as
                    // empty.
                    s.append(star.sameAs(filled) ? '1' : '0');
                }
            }
        }
        return s.toString();
    }

    /** The ImageView with this id shows the creative the ad-server stand-in served. */
    private static void assertImage(ViewGroup card, int id, String creative) throws Exception {
        Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(id)).getDrawable()).getBitmap();
        // The expected bitmap is decoded from the resource of that name on the test classpath,
        // under AdServer's package.
        try (InputStream in = AdServer.class.getResourceAsStream("/com/valretix/adserver/" + creative)) {
            assertTrue(creative, shown != null && shown.sameAs(BitmapFactory.decodeStream(in)));
        }
    }

    private static void assertSquareHalfOfLongSide(ViewGroup card) {
        View root = (View) card.getParent();
        assertTrue("laid out", root.getWidth() > 0);
        // For example, a 480 by 800 root gives half = 400, so the card must be 400 by 400; integer
        // division rounds an odd long side down.
        int half = Math.max(root.getWidth(), root.getHeight()) / 2;
        assertEquals(half, card.getWidth());
        assertEquals(half, card.getHeight());
    }
}
