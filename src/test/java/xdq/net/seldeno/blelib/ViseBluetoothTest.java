package xdq.net.seldeno.blelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.seldeno.washer.stubs.WasherStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xdq.net.seldeno.blelib.callback.IBleCallback;
import xdq.net.seldeno.blelib.callback.IConnectCallback;
import xdq.net.seldeno.blelib.exception.BleException;

/** The BLE library against the washer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViseBluetoothTest {
    /**
     * The instance is shared across tests, so setUp clears it before each test.
     */
    private final ViseBluetooth ble = ViseBluetooth.getInstance();
    private final List<String> events = new ArrayList<>();
    private WasherStandIn washer;
    private BluetoothDevice device;
    /**
     * This stays null until a connection succeeds; the subscribe and write calls need it set.
     */
    private BluetoothGattCharacteristic ffe1;

    /**
     * Each outcome becomes one string in events, so tests compare whole sequences, including
     * exceptions by their toString form.
     */
    private final IConnectCallback connectCallback = new IConnectCallback() {
        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            ffe1 = gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"))
                    .getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
            record("connected");
        }

        @Override
        public void onConnectFailure(BleException exception) {
            record(exception.toString());
        }

        @Override
        public void onDisconnect() {
            record("disconnected");
        }
    };

    private final IBleCallback<BluetoothGattCharacteristic> bleCallback = new IBleCallback<BluetoothGattCharacteristic>() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic data, int rssi) {
            // Values are recorded as signed bytes: the write of 0x55, 0x02 is logged as "value 85
            // 2".
            StringBuilder value = new StringBuilder("value");
            for (byte b : data.getValue()) {
                value.append(' ').append(b);
            }
            record(value.toString());
        }

        @Override
        public void onFailure(BleException exception) {
            record(exception.toString());
        }
    };

    private void record(String event) {
        assertEquals("on the main thread", Looper.getMainLooper().getThread(), Thread.currentThread());
        events.add(event);
    }

    private void idle(long millis) {
        // Advancing the looper by a given time lets the tests hit the connect timeout to the
        // millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() {
        washer = new WasherStandIn(WasherStandIn.ADDRESS, "Washer");
        ble.init(RuntimeEnvironment.getApplication());
        // Tests 2 and 3 count on this 5000 ms timeout.
        ble.setConnectTimeout(5000);
        // Drops callbacks and state left by an earlier test in the shared instance.
        ble.clear();
        device = ble.getBluetoothAdapter().getRemoteDevice(WasherStandIn.ADDRESS);
    }

    @Test
    public void connectsNotifiesAndWritesOnTheMainThread() throws Exception {
        ble.connect(device, false, connectCallback);
        idle(0);
        assertEquals(List.of("connected"), events);
        ble.enableCharacteristicNotification(ffe1, bleCallback, false);
        // The peripheral notifies from another thread; the callback still only runs once the main
        // looper idles.
        Thread peripheral = new Thread(() -> washer.send(7, 13));
        peripheral.start();
        peripheral.join();
        // The notification has not reached the app yet, so only "connected" is recorded.
        assertEquals(1, events.size());
        idle(0);
        ble.writeCharacteristic(ffe1, new byte[]{0x55, 0x02}, bleCallback);
        idle(0);
        assertEquals(List.of("connected", "value 7 13", "value 85 2"), events);
        assertArrayEquals(new byte[]{0x55, 0x02}, washer.frames().get(0));
    }

    @Test
    public void aSilentPeripheralTimesOutAndTheAttemptIsDropped() {
        washer.setSilent(true);
        ble.connect(device, false, connectCallback);
        // Nothing happens at 4999 ms; the timeout fires exactly at 5000 ms.
        idle(4999);
        assertTrue(events.isEmpty());
        idle(1);
        assertEquals(List.of("BleException{code=TIMEOUT, description='Timeout Exception Occurred! '}"), events);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The timed-out attempt's GATT is closed.
        assertTrue(shadowOf(gatt).isClosed());
        // After the timeout the library reports it is not connected, through the callback.
        ble.writeCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0), new byte[1], bleCallback);
        idle(0);
        assertEquals("BleException{code=OTHER_ERR, description='Not connected'}", events.get(1));
    }

    @Test
    public void aFailedStatusIsAConnectError() {
        washer.setSilent(true);
        ble.connect(device, false, connectCallback);
        // Status 133 with a disconnect is passed through into the CONNECT_ERR description.
        shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
        assertEquals(List.of("BleException{code=CONNECT_ERR, description='Connect failed, status 133'}"), events);
        // Waiting past the timeout adds no second event, so the failure ended the attempt's timer.
        idle(5000);
        assertEquals(1, events.size());
    }

    @Test
    public void aLostLinkIsADisconnectAndClearDropsTheCallbacks() {
        ble.connect(device, false, connectCallback);
        idle(0);
        washer.dropLink();
        idle(0);
        assertEquals(List.of("connected", "disconnected"), events);

        ble.connect(device, false, connectCallback);
        idle(0);
        ble.enableCharacteristicNotification(ffe1, bleCallback, false);
        // After clear, the later notification and the link's end reach no callback, and the second
        // GATT is closed.
        ble.clear();
        washer.send(1);
        idle(0);
        assertEquals(List.of("connected", "disconnected", "connected"), events);
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(1)).isClosed());
    }
}
