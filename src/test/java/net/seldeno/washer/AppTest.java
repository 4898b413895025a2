/*
 * Base class for the app's Robolectric tests. Each test gets a fresh washer, and the helpers start
 * the app with or without a saved address, store settings, click views in the front activity,
 * answer the tips dialog and read the frames the washer received. After each action the host is
 * idled so that posted work runs.
 */
package net.seldeno.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import net.seldeno.washer.app.AppConstant;
import net.seldeno.washer.stubs.Host;
import net.seldeno.washer.stubs.WasherStandIn;
import net.seldeno.washer.utils.SpUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as its user runs it: started from the launcher by the host, with the washer stand-in in
 * range.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Host host = new Host();
    protected WasherStandIn washer;

    @Before
    public void washerInRange() {
        // A new washer is created for each test.
        washer = new WasherStandIn(WasherStandIn.ADDRESS, "Washer");
    }

    /** Launcher, splash, then Home, with this address saved (null: none). */
    protected void startHome(String savedAddress) {
        // With null nothing is stored, so Home starts with no saved address unless an earlier step
        // saved one.
        if (savedAddress != null) {
            SpUtil.putString(RuntimeEnvironment.getApplication(), AppConstant.BLUEADDRES, savedAddress);
        }
        host.launch();
        // Three seconds let the splash run through to Home; ConnectTest checks that Home is then
        // in front.
        host.idle(Duration.ofSeconds(3));
    }

    /** Top 2, bottom -1, left -10, right 10, liquid 340, time 7.9, stored as the settings screen does. */
    protected void storeSettings() {
        // Stored as strings because SpUtil stores only strings. HomeTest expects these six
        // numbers, in this order, as the last six bytes of the wash frame.
        SpUtil.putString(RuntimeEnvironment.getApplication(), "TOP", "130");
        SpUtil.putString(RuntimeEnvironment.getApplication(), "BUTTOM", "127");
        SpUtil.putString(RuntimeEnvironment.getApplication(), "LEFT", "118");
        SpUtil.putString(RuntimeEnvironment.getApplication(), "RIGHT", "138");
        SpUtil.putString(RuntimeEnvironment.getApplication(), "LIQUID", "162");
        SpUtil.putString(RuntimeEnvironment.getApplication(), "TIME", "207");
    }

    protected void click(int id) {
        View view = host.front().findViewById(id);
        // A disabled view would ignore the click, so the test fails here instead.
        assertTrue(view.isEnabled());
        view.performClick();
        host.idle();
    }

    protected String text(int id) {
        return ((TextView) host.front().findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        // Null when no dialog has been shown, as noOrAMalformedAddressStartsNoAttempt expects.
        return ShadowDialog.getLatestDialog();
    }

    /** The tips dialog is showing with this message; OK is pressed. */
    protected void assertTips(int message) {
        AlertDialog tips = (AlertDialog) dialog();
        assertTrue(tips.isShowing());
        assertEquals(host.front().getString(message), ((TextView) tips.findViewById(android.R.id.message)).getText().toString());
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    protected byte[] lastFrame() {
        List<byte[]> frames = washer.frames();
        // Throws when the washer has received nothing.
        return frames.get(frames.size() - 1);
    }

    protected static byte[] frame(int... values) {
        // Always thirteen bytes. Positions past the given values stay 0, and each int is cut to a
        // byte, so 0xFE is stored as -2.
        byte[] bytes = new byte[13];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
