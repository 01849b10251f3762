package com.drasanor.landice.datamodel;

/**
 * The three texts of a raw value: hex and decimal bytes separated by spaces, and the bytes as
 * characters. RunningActivity parses the hex and decimal texts back in the same form.
 */
public class Converters {

    public static String getHexValue(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String getAsciiValue(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }

    public static String getDecimalValue(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(b & 0xFF);
        }
        return sb.toString();
    }
}
