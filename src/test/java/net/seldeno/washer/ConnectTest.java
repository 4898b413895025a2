/*
 * Tests the link to the washer from Home. It covers reconnecting to a saved address, the connect
 * timeout, a dropped link, a device lacking the washer's service, an address that fails the MAC
 * check, picking a device from the scan, and the status bytes the washer sends back. Whether a
 * link exists is checked by pressing a Home button: with a link, a frame reaches the washer;
 * without one, the no_data tips appear.
 */
package net.seldeno.washer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.seldeno.washer.activity.HomeActivity;
import net.seldeno.washer.app.AppConstant;
import net.seldeno.washer.app.WasherApp;
import net.seldeno.washer.blue.DeviceScanActivity;
import net.seldeno.washer.stubs.WasherStandIn;
import net.seldeno.washer.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The saved washer, finding one, and its live status. */
public class ConnectTest extends AppTest {

    @Test
    public void reconnectsToTheSavedWasherAndKeepsItsCharacteristic() {
        startHome(WasherStandIn.ADDRESS);
        assertTrue(host.front() instanceof HomeActivity);
        assertFalse("the connect HUD closed", dialog().isShowing());
        // Discovery leaves this characteristic in WasherApp.
        assertEquals("0000ffe1-0000-1000-8000-00805f9b34fb", WasherApp.getInstance().getGattCharacteristic().getUuid().toString());
        click(R.id.stop_washing);
        // The stop frame is 0x55 followed by twelve zero bytes.
        assertArrayEquals(frame(0x55, 0x00), lastFrame());
    }

    @Test
    public void aSilentWasherTimesOutAfterFiveSeconds() {
        // The washer never answers, so only the timeout ends the attempt.
        washer.setSilent(true);
        startHome(WasherStandIn.ADDRESS);
        assertTrue("connect... shows", dialog().isShowing());
        // The dialog is still showing 4.9 s after startHome returns and is gone 0.1 s later.
        host.idle(Duration.ofMillis(4900));
        assertTrue(dialog().isShowing());
        host.idle(Duration.ofMillis(100));
        assertFalse(dialog().isShowing());
        click(R.id.stop_washing);
        assertTips(R.string.no_data);
        // The failed attempt left no link, so nothing was sent.
        assertTrue(washer.frames().isEmpty());
    }

    @Test
    public void aDroppedLinkLeavesHomeUnconnected() {
        startHome(WasherStandIn.ADDRESS);
        washer.dropLink();
        host.idle();
        click(R.id.start_to_washing_xibanji);
        assertTips(R.string.no_data);
        // Pressing OK on the tips opens the scan screen.
        assertTrue(host.front() instanceof DeviceScanActivity);
    }

    @Test
    public void aDeviceWithoutTheWasherServiceConnectsWithNoCharacteristic() {
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1A:7D:DA:71:13");
        // Every connection to this device gets one service, whose UUID is not the washer's, and
        // then reports itself connected on the main looper.
        shadowOf(other).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(other.getAddress()));
        });
        startHome(other.getAddress());
        assertFalse(dialog().isShowing());
        // The link counts as made and the HUD closes, yet no characteristic is kept.
        assertNull(WasherApp.getInstance().getGattCharacteristic());
    }

    @Test
    public void noOrAMalformedAddressStartsNoAttempt() {
        // Lower-case hex, which the upper-case pattern in RegExUtils does not match.
        startHome("a4:c1:38:0d:15:e2");
        assertNull(dialog());
        // No GATT client was opened for the washer's device.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WasherStandIn.ADDRESS)).getBluetoothGatts().isEmpty());
    }

    @Test
    public void picksAWasherFromTheScanAndConnectsToIt() {
        startHome(null);
        click(R.id.personal_center);
        assertTips(R.string.no_data);
        DeviceScanActivity scan = (DeviceScanActivity) host.front();
        WasherStandIn other = new WasherStandIn("00:1A:7D:DA:71:13", null);
        // The washer advertises twice, yet the list shows only two rows, because repeat sightings
        // are dropped.
        washer.advertise();
        other.advertise();
        washer.advertise();
        host.idle();
        ListView list = scan.findViewById(R.id.device_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Washer\n" + WasherStandIn.ADDRESS, list.getAdapter().getItem(0));
        // The second device has no name, so its row uses the unknown_device string.
        assertEquals("Unknown device\n00:1A:7D:DA:71:13", list.getAdapter().getItem(1));

        list.performItemClick(null, 0, 0);
        host.idle();
        assertTrue(host.front() instanceof HomeActivity);
        // Picking a row stopped the scan as well as returning to Home.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertEquals(WasherStandIn.ADDRESS, SpUtil.getString(scan, AppConstant.BLUEADDRES, ""));
        assertFalse(dialog().isShowing());
        click(R.id.stop_washing);
        assertArrayEquals(frame(0x55, 0x00), lastFrame());
    }

    @Test
    public void backFromTheScanLeavesHomeUnconnected() {
        startHome(null);
        click(R.id.stop_washing);
        assertTips(R.string.no_data);
        // Back finishes the scan without result 272, and Home then makes no attempt to connect.
        host.front().onBackPressed();
        host.idle();
        assertTrue(host.front() instanceof HomeActivity);
        click(R.id.stop_washing);
        assertTips(R.string.no_data);
    }

    @Test
    public void statusBytesPaintPositionsCountWashesAndWarn() {
        startHome(WasherStandIn.ADDRESS);
        List<String> broadcasts = new ArrayList<>();
        // Collects the action of each dismiss-dialog broadcast sent while the washer reports.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("net.seldeno.washer.dismissdialog"));

        washer.send(1, 12);
        host.idle();
        // Sending 1 then 12 puts 12 in text_show_res.
        assertEquals("12", text(R.id.text_show_res));
        washer.send(13);
        washer.send(13);
        host.idle();
        // Two 13s count two washes.
        assertEquals("2", text(R.id.text_show_times));
        washer.send(15);
        host.idle();
        // A 15 produces exactly one dismissdialog broadcast.
        assertEquals(List.of("net.seldeno.washer.dismissdialog"), broadcasts);
        washer.send(14);
        host.idle();
        // A 14 brings up the is_full tips.
        assertTips(R.string.is_full);
    }
}
