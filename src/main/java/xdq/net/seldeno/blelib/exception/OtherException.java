/*
 * BleException fixed to OTHER_ERR, with the description supplied by the caller.
 */
package xdq.net.seldeno.blelib.exception;

import xdq.net.seldeno.blelib.common.BleExceptionCode;

public class OtherException extends BleException {
    public OtherException(String description) {
        super(BleExceptionCode.OTHER_ERR, description);
    }
}
