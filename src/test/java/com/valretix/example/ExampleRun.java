/*
 * Builds ExampleActivity through create, start and resume, then idles the main looper every 10 ms
 * until the activity reports a dismissal or 10 seconds pass, so callbacks posted to that looper
 * get to run. It then prints how many reports the server holds, destroys the activity, which stops
 * the server, and asserts the dismissal.
 */
package com.valretix.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs ExampleActivity under Robolectric (README: mvn -q test -Dtest=ExampleRun).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.dismissed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(200);
        System.out.println("reports seen by the ad server: " + activity.server.reports().size());
        controller.destroy();
        assertTrue("the video was dismissed", activity.dismissed);
    }
}
