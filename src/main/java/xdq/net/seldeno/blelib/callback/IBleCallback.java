/*
 * Reports the result of a BLE operation with its data and RSSI, or its failure.
 */
package xdq.net.seldeno.blelib.callback;

import xdq.net.seldeno.blelib.exception.BleException;

/**
 * 主要 : <p>
 * -   回调接口
 */
public interface IBleCallback<T> {

    void onSuccess(T data, int rssi);

    void onFailure(BleException exception);
}
