/*
 * Keeps a single GATT connection. connect closes any earlier link, posts a timeout and opens a new
 * link. The system's callbacks are posted to a main-looper Handler: a link that comes up starts
 * service discovery, and a successful discovery cancels the timeout and reports success. Failures,
 * the timeout and a later drop all close the link. Each result slot holds one callback, so a new
 * registration replaces the last. init must run before connect, because it supplies the context
 * that connectGatt uses.
 */
package xdq.net.seldeno.blelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import xdq.net.seldeno.blelib.callback.IBleCallback;
import xdq.net.seldeno.blelib.callback.IConnectCallback;
import xdq.net.seldeno.blelib.common.BleConstant;
import xdq.net.seldeno.blelib.common.BleExceptionCode;
import xdq.net.seldeno.blelib.common.State;
import xdq.net.seldeno.blelib.exception.BleException;
import xdq.net.seldeno.blelib.exception.OtherException;
import xdq.net.seldeno.blelib.exception.TimeoutException;

/**
 * Bluetooth LE: connect with a timeout, notifications and writes. One link at a time over
 * Android's BluetoothGatt. Every callback reaches the caller on the main thread, where the link's
 * state is also kept.
 */
public class ViseBluetooth {
    private static ViseBluetooth instance;

    /**
     * The application context, so the singleton keeps no activity alive.
     */
    private Context mContext;
    /**
     * Every GATT callback, failure and timeout runs through this handler on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The current link, or null when there is none. closeGatt nulls it, and that is what lets the
     * identity checks in mGattCallback reject a closed link.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set to CONNECT_PROCESS by connect, until discovery succeeds (CONNECT_SUCCESS) or the attempt
     * ends in CONNECT_FAILURE or CONNECT_TIMEOUT. clear, and a drop after success, set it to
     * DISCONNECT.
     */
    private State mState = State.DISCONNECT;
    /**
     * In milliseconds. It is read when connect posts the timeout, so a change affects only later
     * attempts.
     */
    private int mConnectTimeout = 10000;
    private IConnectCallback mConnectCallback;
    private IBleCallback<BluetoothGattCharacteristic> mNotifyCallback;
    private IBleCallback<BluetoothGattCharacteristic> mWriteCallback;

    public static synchronized ViseBluetooth getInstance() {
        if (instance == null) {
            instance = new ViseBluetooth();
        }
        return instance;
    }

    /**
     * The adapter is null on a phone without Bluetooth.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Succeeds once the services are discovered. No answer within the connect timeout gives a
     * TimeoutException and drops the attempt.
     */
    public void connect(BluetoothDevice device, boolean autoConnect, IConnectCallback connectCallback) {
        // Closing first nulls mBluetoothGatt, so late events from the earlier link fail the
        // identity checks.
        closeGatt();
        mConnectCallback = connectCallback;
        mState = State.CONNECT_PROCESS;
        // Posted before connectGatt, so the time limit covers the whole attempt, service discovery
        // included.
        mHandler.postDelayed(mTimeoutRunnable, mConnectTimeout);
        mBluetoothGatt = device.connectGatt(mContext, autoConnect, mGattCallback);
    }

    /**
     * Each change the peripheral then notifies reaches bleCallback's onSuccess, with the
     * characteristic holding the new bytes.
     */
    public void enableCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                                 IBleCallback<BluetoothGattCharacteristic> bleCallback, boolean isIndication) {
        // setCharacteristicNotification only turns on delivery on this phone; the descriptor write
        // below asks the peripheral to send.
        if (mBluetoothGatt == null || !mBluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            fail(bleCallback, new OtherException("Characteristic notification not enabled"));
            return;
        }
        mNotifyCallback = bleCallback;
        // Without that descriptor nothing is written to the peripheral, and only the local switch
        // is on.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BleConstant.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            descriptor.setValue(isIndication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data,
                                    IBleCallback<BluetoothGattCharacteristic> bleCallback) {
        if (mBluetoothGatt == null || characteristic == null) {
            fail(bleCallback, new OtherException("Not connected"));
            return;
        }
        // Set before the write starts, so onCharacteristicWrite finds it.
        mWriteCallback = bleCallback;
        characteristic.setValue(data);
        if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
            fail(bleCallback, new BleException(BleExceptionCode.GATT_ERR, "Write not started"));
        }
    }

    /**
     * Drops the callbacks, then disconnects and closes the link.
     */
    public void clear() {
        // The callbacks go before the link, so nothing after this point reaches the old caller.
        mConnectCallback = null;
        mNotifyCallback = null;
        mWriteCallback = null;
        // A pending timeout would otherwise fire later and set the state to CONNECT_TIMEOUT.
        mHandler.removeCallbacks(mTimeoutRunnable);
        closeGatt();
        mState = State.DISCONNECT;
    }

    private void closeGatt() {
        // Nulling the field after close makes any later call here a no-op.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private void fail(final IBleCallback<BluetoothGattCharacteristic> bleCallback, final BleException exception) {
        // Posted rather than called, so onFailure runs on the main thread and never inside the
        // call that failed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bleCallback.onFailure(exception);
            }
        });
    }

    private void connectFailure(State state, BleException exception) {
        // The timeout is cancelled and the link closed before the caller hears of the failure, so
        // onConnectFailure may call connect again at once.
        mHandler.removeCallbacks(mTimeoutRunnable);
        mState = state;
        closeGatt();
        if (mConnectCallback != null) {
            mConnectCallback.onConnectFailure(exception);
        }
    }

    /**
     * Runs only if neither a failure nor a successful discovery removed it within mConnectTimeout
     * ms.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            connectFailure(State.CONNECT_TIMEOUT, new TimeoutException());
        }
    };

    /**
     * Android calls these on its own threads: each one hands its work to the main thread, and what
     * comes from a link that was dropped meanwhile is ignored.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mBluetoothGatt) {
                        return;
                    }
                    // A connection alone is not success; service discovery must finish first.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices();
                    } else if (mState == State.CONNECT_PROCESS) {
                        connectFailure(State.CONNECT_FAILURE, new BleException(BleExceptionCode.CONNECT_ERR, "Connect failed, status " + status));
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        mState = State.DISCONNECT;
                        closeGatt();
                        if (mConnectCallback != null) {
                            mConnectCallback.onDisconnect();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A discovery that arrives after the attempt ended, by failure or by timeout,
                    // is ignored.
                    if (gatt != mBluetoothGatt || mState != State.CONNECT_PROCESS) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        connectFailure(State.CONNECT_FAILURE, new BleException(BleExceptionCode.CONNECT_ERR, "Service discovery failed, status " + status));
                        return;
                    }
                    // Outside connectFailure and clear, this success path is the only place that
                    // cancels the timeout.
                    mHandler.removeCallbacks(mTimeoutRunnable);
                    mState = State.CONNECT_SUCCESS;
                    if (mConnectCallback != null) {
                        mConnectCallback.onConnectSuccess(gatt, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // The value is read now, on the calling thread, and put back before onSuccess, so the
            // callback sees this notification's bytes even if a later one changed the
            // characteristic before the post ran.
            final byte[] value = characteristic.getValue();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mBluetoothGatt && mNotifyCallback != null) {
                        characteristic.setValue(value);
                        mNotifyCallback.onSuccess(characteristic, 0);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Without a write callback, the result is dropped.
                    if (gatt != mBluetoothGatt || mWriteCallback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mWriteCallback.onSuccess(characteristic, status);
                    } else {
                        mWriteCallback.onFailure(new BleException(BleExceptionCode.GATT_ERR, "Write failed, status " + status));
                    }
                }
            });
        }
    };
}
