package net.seldeno.washer.utils;

import java.util.regex.Pattern;

public class RegExUtils {
    /**
     * Six upper-case hex pairs joined by ':', the form BluetoothAdapter.getRemoteDevice accepts.
     */
    private static final Pattern MAC = Pattern.compile("([0-9A-F]{2}:){5}[0-9A-F]{2}");

    public static boolean isCorrectMAC(String mac) {
        return mac != null && MAC.matcher(mac).matches();
    }
}
