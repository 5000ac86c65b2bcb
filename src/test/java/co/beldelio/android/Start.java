/*
 * Walks the app's screens from SplashActivity. It keeps running the main looper and launches each
 * screen the current one starts, with that screen's intent. When a screen starts nothing, it
 * prints that screen's class name.
 */
package co.beldelio.android;

import android.app.Activity;
import android.content.Intent;

import co.beldelio.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, as the device, creates LociApplication from the manifest, launches
 * SplashActivity and follows the screens it starts until one stays, then prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.setupActivity(SplashActivity.class);
        Intent next;
        // The first screen gets 20 seconds to start another, and after each new screen the wait
        // resets to 2 seconds. The walk therefore ends once a screen has started nothing for that
        // long.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                deadline = System.currentTimeMillis() + 2000;
            }
            Thread.sleep(20);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    }
}
