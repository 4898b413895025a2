/*
 * Error categories that the exception subclasses pass to BleException.
 */
package xdq.net.seldeno.blelib.common;

public enum  BleExceptionCode {
    TIMEOUT,
    CONNECT_ERR,
    GATT_ERR,
    INITIATED_ERR,
    OTHER_ERR
}
