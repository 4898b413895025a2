/*
 * Receives the three outcomes of a connection: success with its GATT handle and status, failure,
 * or disconnection.
 */
package xdq.net.seldeno.blelib.callback;

import android.bluetooth.BluetoothGatt;

import xdq.net.seldeno.blelib.exception.BleException;

/**
 * 主要 : <p>
 * -   连接回调接口
 */
public interface IConnectCallback {

    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onConnectFailure(BleException exception);

    void onDisconnect();
}
