/*
 * Drives each rewarded-video platform end to end. Every nested class extends Base, whose setUp
 * gets a fresh SDK and ad server from TestSupport and resets the static status codes. Its start
 * helper then puts a one-block config naming a single platform on the server, initialises
 * ValretixAds and builds a ValretixVideoAd that reports to a RecordingListener. Enclosed runs the
 * nested classes, three of them parameterised by platform name. Each test waits on the recorded
 * calls or on isReady, then asserts the dismiss state, the platform's status code or the reports
 * the server received, and tearDown stops the server.
 */
package com.valretix;

import static com.valretix.TestSupport.APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.TJPlacement;
import com.valretix.adserver.AdServer;
import com.valretix.factory.VideoFactory;
import com.valretix.platform.video.AdcolonyVideo;
import com.valretix.platform.video.ChartboostVideo;
import com.valretix.platform.video.TapjoyVideo;
import com.yumi.android.sdk.ads.publish.YumiMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The rewarded-video platforms, each named alone in a config, played through ValretixVideoAd.
 */
@RunWith(Enclosed.class)
public class VideoPlatformsTest {

    /**
     * Abstract, so it holds the fixture and helpers that each runnable subclass inherits rather
     * than running by itself.
     */
    abstract static class Base {
        AdServer server;
        Activity activity;
        /**
         * Records the ad callbacks as strings such as "dismissed b1 COMPLETED". JUnit builds a new
         * test instance per test, so each test starts with an empty recorder.
         */
        final TestSupport.RecordingListener listener = new TestSupport.RecordingListener();

        @Before
        public void setUp() throws Exception {
            server = TestSupport.freshSdk();
            // These status codes are static fields, so without this reset a value left by an
            // earlier test would carry into the next one.
            AdcolonyVideo.statusCode = 0;
            ChartboostVideo.statusCode = 0;
            TapjoyVideo.statusCode = 0;
            activity = TestSupport.activity();
        }

        @After
        public void tearDown() {
            // Runs after each test whether it passed or failed, stopping the server obtained from
            // freshSdk.
            server.stop();
        }

        /** Block b1 served by the one platform (Changxian needs a numeric media id). */
        ValretixVideoAd start(String name) {
            String config = TestSupport.config("b1", 100, 0, name);
            // Only the Changxian config contains the quoted "Changxian-unit", which becomes
            // "1234". For every other name the replace finds nothing and the config goes up
            // unchanged.
            server.putConfig(APP_KEY, config.replace("\"Changxian-unit\"", "\"1234\""));
            ValretixAds.init(activity, APP_KEY);
            return new ValretixVideoAd(activity, listener);
        }

        /** Started, and preloaded until isReady holds. */
        ValretixVideoAd ready(String name) {
            ValretixVideoAd ad = start(name);
            // The label passed to waitFor carries the platform name being waited on.
            TestSupport.waitFor(name + " isReady", () -> ad.isReady("b1"));
            return ad;
        }

        /** Shows b1 on this activity and checks how the play was dismissed. */
        void showAndExpect(ValretixVideoAd ad, Activity on, String state) {
            ad.show(on, "b1");
            TestSupport.waitFor("dismissed", () -> listener.has("dismissed"));
            // The message prints every recorded call, so a failure shows which dismiss state came
            // instead.
            assertTrue(listener.calls.toString(), listener.calls.contains("dismissed b1 " + state));
        }

        /** Makes the active network, for the activity and the application, a connected one of this type. */
        void network(int type) {
            // Sets the network on the ConnectivityManager of both the activity and the application
            // context, so it holds whichever context is used to look it up.
            for (Context context : new Context[] {activity, activity.getApplicationContext()}) {
                // The arguments are the detailed state, the network type, subtype 0, available,
                // and the state, all marking the network connected.
                shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                                type, 0, true, NetworkInfo.State.CONNECTED));
            }
        }
    }

    /** Created, preloaded to status 2, shown to present and COMPLETED, with the adapter's reports. */
    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class EachPlatform extends Base {

        /** NAME, then the reports (dspId NAME) of its preload and rewarded show, read from the adapter. */
        @Parameters(name = "{0}")
        public static List<Object[]> platforms() {
            // Six report codes are expected for most platforms. Aliyun and Changxian expect the
            // same list without its first code, "03".
            String all = "03,04,14,05,07,08";
            return Arrays.asList(new Object[][] {
                    {"AdMob", all}, {"Adcolony", all}, {"Aliyun", "04,14,05,07,08"}, {"Applovin", all},
                    {"CentrixLink", all}, {"Changxian", "04,14,05,07,08"}, {"Chartboost", all},
                    {"Domob", all}, {"Supersonic", all}, {"Kingsoft", all}, {"LenovoAd", all},
                    {"Tapjoy", all}, {"Yezi", all}, {"Youlan", all}, {"Yumi", all}, {"Vungle", all}});
        }

        private final String name;
        private final String[] reports;

        public EachPlatform(String name, String reports) {
            this.name = name;
            // These are the codes waitForEvents waits for. For example, "04,14,05,07,08" splits
            // into five entries.
            this.reports = reports.split(",");
        }

        @Test
        public void playsRewardedVideo() {
            if (name.equals("Aliyun")) {
                network(ConnectivityManager.TYPE_WIFI); // Aliyun shows only on Wi-Fi
            }
            ValretixVideoAd ad = start(name);
            if (name.equals("Yumi") || name.equals("LenovoAd")) {
                // These adapters never call onVideoReady; isReady also drives their preloads.
                TestSupport.waitFor(name + " isReady", () -> ad.isReady("b1"));
            } else {
                // For the other platforms the onAdsReady callback, recorded as "ready", must come
                // first, and isReady must already be true at that point.
                TestSupport.waitFor(name + " onAdsReady", () -> listener.has("ready"));
                assertTrue(ad.isReady("b1"));
            }
            // VideoFactory returns the platform object kept for this name, which must now report
            // status code 2.
            assertEquals(2, VideoFactory.getInstance().getPlatform(name).getStatusCode());

            ad.show(activity, "b1");
            TestSupport.waitFor(name + " dismissed", () -> listener.has("dismissed"));

            // Both a present and a COMPLETED dismiss must be recorded, so a play that was shown
            // but skipped fails here.
            assertTrue(listener.calls.toString(), listener.calls.contains("present b1"));
            assertTrue(listener.calls.toString(), listener.calls.contains("dismissed b1 COMPLETED"));
            // Waits until the server has received every listed report for this platform name.
            TestSupport.waitForEvents(server, name, reports);
        }
    }

    /** Once ValretixVideoAd.onDestroy has run, the next preload makes the platform ready and playable. */
    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class AfterDestroy extends Base {

        @Parameters(name = "{0}")
        public static List<Object[]> platforms() {
            return Arrays.asList(new Object[][] {{"AdMob"}, {"CentrixLink"}, {"Domob"}, {"Yumi"}, {"Yezi"},
                    {"Kingsoft"}, {"Changxian"}, {"Youlan"}, {"Vungle"}});
        }

        private final String name;

        public AfterDestroy(String name) {
            this.name = name;
        }

        @Test
        public void playsAgain() {
            ValretixVideoAd ad = ready(name);
            // onDestroy is static, so it is called on the class, and the same ad object is used
            // afterwards.
            ValretixVideoAd.onDestroy();

            // isReady is polled until it holds again, and only then is b1 shown.
            TestSupport.waitFor("isReady", () -> ad.isReady("b1"));
            showAndExpect(ad, activity, "COMPLETED");
        }
    }

    /** A viewer who closes the video before its end is not rewarded. */
    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class EarlyClose extends Base {

        @Parameters(name = "{0}")
        public static List<Object[]> platforms() {
            return Arrays.asList(new Object[][] {{"Applovin"}, {"Tapjoy"}, {"Yumi"}});
        }

        private final String name;

        public EarlyClose(String name) {
            this.name = name;
        }

        @After
        public void watchToTheEnd() {
            // These fields are static, so without this reset the 40 set by the test would stay in
            // place for later tests in the same JVM.
            AppLovinIncentivizedInterstitial.sPercentViewed = 100;
            TJPlacement.sPercentViewed = 100;
            YumiMedia.sPercentViewed = 100;
        }

        @Test
        public void isSkipped() {
            // All three fields are set whichever platform the run is for, so each of the three
            // names sees a 40 percent view.
            AppLovinIncentivizedInterstitial.sPercentViewed = 40;
            TJPlacement.sPercentViewed = 40;
            YumiMedia.sPercentViewed = 40;
            showAndExpect(ready(name), activity, "SKIPPED");
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class CentrixLinkAndSupersonic extends Base {

        /** show plays on the activity it is given, after the preload's activity has finished. */
        @Test
        public void centrixLinkPlaysOnTheShowActivity() {
            ValretixVideoAd ad = ready("CentrixLink");
            // Finishing the preload's activity before showing on a new one requires the play to
            // use the activity passed to show.
            activity.finish();
            showAndExpect(ad, TestSupport.activity(), "COMPLETED");
        }

        /** The SDK's user id ends as the advertiser id, not the placeholder set before it came. */
        @Test
        public void supersonicUserIdIsTheAdvertiserId() throws Exception {
            start("Supersonic");
            TestSupport.waitFor("onAdsReady", () -> listener.has("ready"));
            // sUserId is read through reflection with setAccessible, and get(null) reads it as a
            // static field.
            Field userId = IronSource.class.getDeclaredField("sUserId");
            userId.setAccessible(true);
            String advertiserId = IronSource.getAdvertiserId(activity);
            // Polls instead of checking once, since right after onAdsReady the field may still
            // hold the earlier value.
            TestSupport.waitFor("user id", () -> {
                try {
                    return advertiserId.equals(userId.get(null));
                } catch (IllegalAccessException e) {
                    // A checked exception cannot leave the lambda, so it is rethrown as an
                    // AssertionError, which fails the test.
                    throw new AssertionError(e);
                }
            });
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class AliyunOffWifi extends Base {

        @Test
        public void showOnMobileNetworkFailsThePlay() {
            // Sets a mobile network. Aliyun still reports ready, but the show must end in ERROR
            // without a present.
            network(ConnectivityManager.TYPE_MOBILE);
            ValretixVideoAd ad = start("Aliyun");
            TestSupport.waitFor("onAdsReady", () -> listener.has("ready"));
            assertTrue(ad.isReady("b1"));

            ad.show(activity, "b1");
            TestSupport.waitFor("dismissed", () -> listener.has("dismissed"));

            assertTrue(listener.calls.toString(), listener.calls.contains("dismissed b1 ERROR"));
            assertFalse(listener.calls.toString(), listener.has("present"));
            // The failed show must leave the Aliyun platform object at status code 4.
            assertEquals(4, VideoFactory.getInstance().getPlatform("Aliyun").getStatusCode());
        }
    }
}
