package net.seldeno.washer.utils;

public class ToBinary {
    /**
     * The number written in digits of the given radix, as a decimal string: "00001111", 2 gives "15".
     */
    public static String toD(String digits, int radix) {
        return String.valueOf(Integer.parseInt(digits, radix));
    }
}
