/*
 * Tests Home's controls with the washer connected. It covers the column check boxes and the bits
 * they set in the wash frame, and the start frame built from the time fields, the UV box and the
 * stored settings. It also covers the checks on those fields, the shake or soak choice, and the
 * drain-pipe and stop frames. Each test reads the last frame the washer received.
 */
package net.seldeno.washer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.seldeno.washer.activity.HomeActivity;
import net.seldeno.washer.stubs.WasherStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home, connected to the washer. */
public class HomeTest extends AppTest {

    @Before
    public void connected() {
        // Runs before each test, so every test starts on Home with a live link.
        startHome(WasherStandIn.ADDRESS);
    }

    private EditText field(int id) {
        return host.front().findViewById(id);
    }

    private void start() {
        click(R.id.start_to_washing_xibanji);
    }

    @Test
    public void columnsToggleTheirLabelsAndBitsAndStartAllChecked() {
        click(R.id.ci1);
        click(R.id.ci12);
        // An unchecked column hides its label.
        assertEquals(View.GONE, host.front().findViewById(R.id.t_one).getVisibility());
        assertEquals(View.GONE, host.front().findViewById(R.id.t_tweleve).getVisibility());
        start();
        // With ci1 and ci12 off, byte 3 is 0x07 and byte 4 is 0xFE. Rechecking ci12 below turns
        // byte 3 into 0x0F, so ci12 is its 0x08 bit and ci1 is the 0x01 bit of byte 4.
        assertArrayEquals(frame(0x55, 0x01, 1, 0x07, 0xFE, 0, 0, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80), lastFrame());
        click(R.id.ci12);
        start();
        assertArrayEquals(frame(0x55, 0x01, 1, 0x0F, 0xFE, 0, 0, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80), lastFrame());

        // Reset checks every column again.
        click(R.id.button_for_reset);
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.t_one).getVisibility());
        click(R.id.ci8);
        // After leaving Home for another screen and coming back, all columns are checked, ci8
        // included, and both column bytes are full.
        click(R.id.personal_center);
        host.front().findViewById(R.id.title_bar_back).performClick();
        host.idle();
        assertTrue(host.front() instanceof HomeActivity);
        assertEquals(View.VISIBLE, host.front().findViewById(R.id.t_eight).getVisibility());
        start();
        assertArrayEquals(frame(0x55, 0x01, 1, 0x0F, 0xFF, 0, 0, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80), lastFrame());
    }

    @Test
    public void startSendsTheWashFrame() {
        storeSettings();
        // tv_time left empty is sent as 1 in byte 2 and shows 1 afterwards.
        field(R.id.tv_time).setText("");
        field(R.id.shake_time).setText("600");
        field(R.id.soak_time).setText("9");
        start();
        // 600 and 9 arrive as 200 and 3, a third of each, and bytes 7 to 12 are the stored
        // settings as given.
        assertArrayEquals(frame(0x55, 0x01, 1, 0x0F, 0xFF, 200, 3, 130, 127, 118, 138, 162, 207), lastFrame());
        assertEquals("1", field(R.id.tv_time).getText().toString());
        assertEquals("Washing started", ShadowToast.getTextOfLatestToast());

        ((CheckBox) host.front().findViewById(R.id.uvselect)).setChecked(true);
        field(R.id.tv_time).setText("5");
        start();
        // Checking uvselect turns byte 1 from 0x01 to 0x09, and a tv_time of 5 is sent as 5.
        assertArrayEquals(frame(0x55, 0x09, 5, 0x0F, 0xFF, 200, 3, 130, 127, 118, 138, 162, 207), lastFrame());
    }

    @Test
    public void startRefusesTimesOutOfRangeOrNotMultiplesOfThree() {
        int sent = washer.frames().size();
        field(R.id.shake_time).setText("");
        start();
        // An empty field counts as out of range, and so does 603.
        assertEquals("Must be from 0 to 600", field(R.id.shake_time).getError().toString());
        field(R.id.shake_time).setText("603");
        start();
        assertEquals("Must be from 0 to 600", field(R.id.shake_time).getError().toString());
        field(R.id.shake_time).setText("0");
        field(R.id.soak_time).setText("-3");
        start();
        assertEquals("Must be from 0 to 600", field(R.id.soak_time).getError().toString());
        field(R.id.soak_time).setText("4");
        start();
        assertEquals("Must be a multiple of 3", field(R.id.shake_time).getError().toString());
        // None of the refused starts sent a frame.
        assertEquals(sent, washer.frames().size());
    }

    @Test
    public void shakeAndSoakChooseTheEditableField() {
        field(R.id.shake_time).setText("6");
        // Choosing soak disables shake, sets it to 0 and marks soak in red; choosing shake below
        // does the reverse.
        click(R.id.soak_un);
        assertFalse(field(R.id.shake_time).isEnabled());
        assertTrue(field(R.id.soak_time).isEnabled());
        assertEquals("0", field(R.id.shake_time).getText().toString());
        assertEquals(Color.RED, ((TextView) host.front().findViewById(R.id.soak_un)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) host.front().findViewById(R.id.shake_un)).getCurrentTextColor());
        field(R.id.soak_time).setText("9");
        click(R.id.shake_un);
        assertTrue(field(R.id.shake_time).isEnabled());
        assertFalse(field(R.id.soak_time).isEnabled());
        assertEquals("0", field(R.id.soak_time).getText().toString());
        assertEquals(Color.RED, ((TextView) host.front().findViewById(R.id.shake_un)).getCurrentTextColor());
    }

    @Test
    public void drainPipeSendsItsFrame() {
        click(R.id.start_to_washing_conduit);
        assertArrayEquals(frame(0x55, 0x02), lastFrame());
        assertEquals("Washing the drain pipe", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopSendsTheStopFrameAndSoDoesLeavingHome() {
        click(R.id.stop_washing);
        assertArrayEquals(frame(0x55, 0x00), lastFrame());
        assertEquals("Washing stopped", ShadowToast.getTextOfLatestToast());
        int sent = washer.frames().size();
        click(R.id.personal_center);
        // Leaving Home sends one more frame, the stop frame.
        assertEquals(sent + 1, washer.frames().size());
        assertArrayEquals(frame(0x55, 0x00), washer.frames().get(sent));
    }
}
