/*
 * BleException fixed to TIMEOUT with a constant message, so it takes no arguments.
 */
package xdq.net.seldeno.blelib.exception;

import xdq.net.seldeno.blelib.common.BleExceptionCode;

public class TimeoutException extends BleException {
    public TimeoutException() {
        super(BleExceptionCode.TIMEOUT, "Timeout Exception Occurred! ");
    }
}
