/*
 * Holds the 128-bit UUID of the standard client characteristic configuration descriptor.
 */
package xdq.net.seldeno.blelib.common;

public class BleConstant {
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
