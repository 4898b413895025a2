package xdq.net.seldeno.blelib.exception;

import xdq.net.seldeno.blelib.common.BleExceptionCode;

/**
 * What went wrong in a Bluetooth LE operation: a code and a description. It is handed to the
 * callbacks' failure methods, never thrown.
 */
public class BleException extends Exception {
    private final BleExceptionCode code;

    public BleException(BleExceptionCode code, String description) {
        super(description);
        this.code = code;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + getMessage() + "'}";
    }
}
