package net.seldeno.washer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import java.util.Arrays;

import net.seldeno.washer.activity.HomeActivity;
import net.seldeno.washer.activity.SettingActivity;
import net.seldeno.washer.stubs.WasherStandIn;
import net.seldeno.washer.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from Home while connected. */
public class SettingTest extends AppTest {

    @Before
    public void openSettings() {
        startHome(WasherStandIn.ADDRESS);
        // Settings are stored before the screen is opened, so the screen reads them as it starts.
        storeSettings();
        click(R.id.personal_center);
        assertTrue(host.front() instanceof SettingActivity);
    }

    private void check(int id) {
        ((CheckBox) host.front().findViewById(id)).setChecked(true);
        // Idling runs whatever the tick posted to the main looper, such as a frame or the buttons
        // being enabled, before the caller asserts.
        host.idle();
    }

    private boolean enabled(int id) {
        return host.front().findViewById(id).isEnabled();
    }

    @Test
    public void showsTheStoredValuesAndSendsEachPress() {
        assertEquals("2", text(R.id.center));
        assertEquals("-1", text(R.id.bottom));
        assertEquals("-10", text(R.id.left));
        assertEquals("10", text(R.id.right));
        assertEquals("340", text(R.id.liquid));
        assertEquals("7.9", text(R.id.time));
        // No box is ticked yet, so the center buttons stay off; they only come on after check3 is
        // ticked.
        assertFalse(enabled(R.id.center_plus));

        check(R.id.check1);
        assertTrue(enabled(R.id.plus_liquid111) && enabled(R.id.liqued_remove));
        // The count is taken before the tick, so get(sent) is the first frame the tick itself
        // produced.
        int sent = washer.frames().size();
        check(R.id.check3);
        assertArrayEquals(frame(0x55, 0x03), washer.frames().get(sent));
        // Ticking check3 turns the liquid buttons off and the center ones on, so only the ticked
        // value's buttons work.
        assertFalse(enabled(R.id.plus_liquid111) || enabled(R.id.liqued_remove));
        assertTrue(enabled(R.id.center_plus) && enabled(R.id.center_remove));

        click(R.id.center_plus);
        // Each press sends all six stored values. Center went from 2 to 3 and is stored as 3 + 128
        // = 131; bottom -1 is 127, left -10 is 118 and right 10 is 138. The second byte follows
        // the value pressed: center 0x06, liquid 0x08, time 0x0A, right 0x05.
        assertArrayEquals(frame(0x55, 0x06, 1, 0, 0, 0, 0, 131, 127, 118, 138, 162, 207), lastFrame());
        assertEquals("131", SpUtil.getString(host.front(), "TOP", ""));
        assertTrue("the wait HUD shows", dialog().isShowing());
        washer.send(15);
        // The notification reaches the screen through the main looper, so the dialog only closes
        // after idling.
        host.idle();
        assertFalse(dialog().isShowing());

        check(R.id.check1);
        click(R.id.liqued_remove);
        // Liquid minus moves its byte from 162 to 161; the other bytes are unchanged.
        assertArrayEquals(frame(0x55, 0x08, 1, 0, 0, 0, 0, 131, 127, 118, 138, 161, 207), lastFrame());
        check(R.id.check2);
        click(R.id.time_plus);
        // One time step of 0.1 (7.9 to 8.0) moves its byte by one, from 207 to 208.
        assertArrayEquals(frame(0x55, 0x0A, 1, 0, 0, 0, 0, 131, 127, 118, 138, 161, 208), lastFrame());
        assertEquals("8.0", text(R.id.time));
        check(R.id.check6);
        click(R.id.bottom_remove);
        check(R.id.check4);
        click(R.id.plus_left);
        check(R.id.check5);
        click(R.id.right_remove);
        // Bottom minus (127 to 126), left plus (118 to 119) and right minus (138 to 137) each sent
        // a frame; only the last one, from the right press, is checked.
        assertArrayEquals(frame(0x55, 0x05, 1, 0, 0, 0, 0, 131, 126, 119, 137, 161, 208), lastFrame());
    }

    @Test
    public void withNoAnswerTheWaitHudClosesAboutFiveSecondsLater() throws InterruptedException {
        check(R.id.check3);
        click(R.id.center_plus);
        assertTrue(dialog().isShowing());
        // Real time passes here, not looper time. Sleeping 6.5 s leaves a margin past the roughly
        // five-second wait, and the idle afterwards runs what the wait posted.
        Thread.sleep(6500);
        host.idle();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void clearingTheBoxWhileTheWaitHudShowsClosesIt() {
        check(R.id.check3);
        click(R.id.center_plus);
        // The press's dialog is kept so that the assertion checks this same dialog after the
        // switch to check1.
        Dialog pressed = dialog();
        check(R.id.check1);
        assertFalse(pressed.isShowing());
    }

    @Test
    public void outOfRangePressesAreRefused() {
        check(R.id.check5);
        int sent = washer.frames().size();
        // Right is already 10, its top: the display and the stored 138 stay, a toast explains, and
        // no frame is sent.
        click(R.id.right_plus);
        assertEquals("10", text(R.id.right));
        assertEquals("138", SpUtil.getString(host.front(), "RIGHT", ""));
        assertEquals("Out of range", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, washer.frames().size());

        check(R.id.check1);
        click(R.id.plus_liquid111);
        // The count is taken after the first press, so only the second, refused press is checked.
        sent = washer.frames().size();
        click(R.id.plus_liquid111);
        assertEquals("0", text(R.id.liquid));
        assertEquals("128", SpUtil.getString(host.front(), "LIQUID", ""));
        assertEquals(sent, washer.frames().size());
        check(R.id.check2);
        click(R.id.time_plus);
        assertEquals("8.0", text(R.id.time));
        sent = washer.frames().size();
        click(R.id.time_plus);
        assertEquals("0", text(R.id.time));
        assertEquals("128", SpUtil.getString(host.front(), "TIME", ""));
        assertEquals(sent, washer.frames().size());
    }

    @Test
    public void saveOnceThenFactoryResetShowsTheSnapshot() {
        click(R.id.save_btn);
        assertEquals(View.GONE, host.front().findViewById(R.id.save_btn).getVisibility());
        check(R.id.check3);
        click(R.id.center_remove);
        check(R.id.check2);
        click(R.id.time_remove);
        // The reset brings back the values present when save was pressed, undoing the center and
        // time changes made since.
        click(R.id.factoryreset);
        assertEquals("2", text(R.id.center));
        assertEquals("7.9", text(R.id.time));
        assertEquals("340", text(R.id.liquid));

        click(R.id.title_bar_back);
        click(R.id.personal_center);
        assertEquals(View.GONE, host.front().findViewById(R.id.save_btn).getVisibility());
    }

    @Test
    public void backClosesTheScreenSendsTheStopFrameAndEndsItsHudThread() throws InterruptedException {
        // The count covers every HUD thread still alive in the JVM, so the test compares against
        // this baseline rather than zero.
        long threads = hudThreads();
        click(R.id.title_bar_back);
        assertTrue(host.front() instanceof HomeActivity);
        assertArrayEquals(frame(0x55, 0x03), lastFrame());
        // Polls up to 20 × 50 ms = 1 s for the screen's HUD thread to end.
        for (int wait = 0; wait < 20 && hudThreads() == threads; wait++) {
            Thread.sleep(50);
        }
        assertEquals(threads - 1, hudThreads());
    }

    /** Threads of every settings screen this JVM opened that still run their HUD loop. */
    private static long hudThreads() {
        // Counts JVM threads, not activities; a thread counts when any frame of its stack belongs
        // to the HUD thread class.
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().endsWith("SettingActivity$HUDThread")))
                .count();
    }
}
