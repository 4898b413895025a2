/*
 * BleException fixed to INITIATED_ERR with a constant message, so it takes no arguments.
 */
package xdq.net.seldeno.blelib.exception;

import xdq.net.seldeno.blelib.common.BleExceptionCode;

public class InitiatedException extends BleException {
    public InitiatedException() {
        super(BleExceptionCode.INITIATED_ERR, "Initiated Exception Occurred! ");
    }
}
