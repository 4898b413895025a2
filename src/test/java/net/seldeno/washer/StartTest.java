/*
 * Checks the app's start. The splash shows its texts and reflection, turns Bluetooth on and opens
 * Home after about three seconds. Back during the splash opens nothing, and a phone without
 * Bluetooth closes the app. Time is driven through the host's idle, measured against the looper
 * clock.
 */
package net.seldeno.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Process;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;

import net.seldeno.washer.activity.HomeActivity;
import net.seldeno.washer.activity.SplashActivity;
import net.seldeno.washer.app.CrashHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowProcess;

/** The start: the splash, then Home. */
public class StartTest extends AppTest {

    @Test
    public void splashShowsNameAndVersionSwitchesBluetoothOnThenOpensHome() {
        // The handler is already in place before any activity starts, since Robolectric creates
        // the application first.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The launch itself moves the clock, so the start time is taken before it.
        long started = SystemClock.uptimeMillis();
        Activity splash = host.launch();
        assertTrue(splash instanceof SplashActivity);
        LinearLayout reflectRoot = splash.findViewById(R.id.reflect_root);
        ImageView reflection = (ImageView) reflectRoot.getChildAt(0);
        assertEquals(1, reflectRoot.getChildCount());
        assertTrue(shadowOf(reflection).getAnimations().get(0) instanceof AlphaAnimation);
        assertEquals("version 1.0", text(R.id.tv_version));
        // The splash turned the default adapter on while starting.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // Robolectric plays the fade-in at once, moving the clock on: count from the start.
        host.idle(Duration.ofMillis(started + 2950 - SystemClock.uptimeMillis()));
        // At 2950 ms after the start the splash still shows; 100 ms later, past 3 s, Home is in
        // front and the splash is destroyed.
        assertTrue(host.front() instanceof SplashActivity);
        host.idle(Duration.ofMillis(100));
        assertTrue(host.front() instanceof HomeActivity);
        assertTrue(splash.isDestroyed());
    }

    @Test
    public void backDuringTheSplashOpensNoHome() {
        Activity splash = host.launch();
        splash.onBackPressed();
        // The first idle lets the host close the finishing splash; the 3 s idle then passes the
        // moment Home would have opened.
        host.idle();
        host.idle(Duration.ofSeconds(3));
        assertNull(host.front());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aPhoneWithoutBluetoothClosesTheApp() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity splash = host.launch();
        // The splash finishes and kills its own process while starting, without waiting for the
        // timer.
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
