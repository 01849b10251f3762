package com.drasanor.landice.datamodel;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Small helpers shared by the Bluetooth screens: UUID and bit tests, and the decoders of the
 * Bluetooth float formats. Multi-byte values are little-endian, as on the air.
 */
public class Common {

    /**
     * The characteristic property bits, with the values BluetoothGattCharacteristic uses.
     */
    public enum PropertyType {
        READ(BluetoothGattCharacteristic.PROPERTY_READ),
        WRITE(BluetoothGattCharacteristic.PROPERTY_WRITE),
        WRITE_NO_RESPONSE(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE),
        NOTIFY(BluetoothGattCharacteristic.PROPERTY_NOTIFY),
        INDICATE(BluetoothGattCharacteristic.PROPERTY_INDICATE);

        private final int mValue;

        PropertyType(int value) {
            mValue = value;
        }
    }

    public static boolean equalsUUID(UUID uuid1, UUID uuid2) {
        return uuid1.equals(uuid2);
    }

    public static boolean isBitSet(int bit, int value) {
        return ((value >> bit) & 0x01) == 1;
    }

    public static int toggleBit(int bit, int value) {
        return value ^ (1 << bit);
    }

    public static boolean isSetProperty(PropertyType type, int properties) {
        return (properties & type.mValue) != 0;
    }

    /**
     * IEEE-11073 16-bit SFLOAT: a 4-bit signed exponent over a 12-bit signed mantissa. last is the
     * index of the value's last byte from offset, so 1 for the two bytes.
     */
    public static double readSfloat(byte[] value, int offset, int last) {
        int raw = readInt(value, offset, last);
        int mantissa = signed(raw & 0x0FFF, 12);
        int exponent = signed((raw >> 12) & 0x0F, 4);
        return mantissa * Math.pow(10, exponent);
    }

    /**
     * IEEE-11073 32-bit FLOAT: an 8-bit signed exponent over a 24-bit signed mantissa. last is 3.
     */
    public static double readFloat(byte[] value, int offset, int last) {
        int raw = readInt(value, offset, last);
        int mantissa = signed(raw & 0xFFFFFF, 24);
        int exponent = (byte) (raw >> 24);
        return mantissa * Math.pow(10, exponent);
    }

    /**
     * IEEE-754 single precision in size (4) bytes.
     */
    public static double readFloat32(byte[] value, int offset, int size) {
        return Float.intBitsToFloat(readInt(value, offset, size - 1));
    }

    /**
     * IEEE-754 double precision in size (8) bytes.
     */
    public static double readFloat64(byte[] value, int offset, int size) {
        long raw = 0;
        for (int i = offset + size - 1; i >= offset; i--) {
            raw = (raw << 8) | (value[i] & 0xFF);
        }
        return Double.longBitsToDouble(raw);
    }

    // Unsigned little-endian bytes offset to offset + last
    private static int readInt(byte[] value, int offset, int last) {
        int raw = 0;
        for (int i = offset + last; i >= offset; i--) {
            raw = (raw << 8) | (value[i] & 0xFF);
        }
        return raw;
    }

    private static int signed(int value, int bits) {
        return (value << (32 - bits)) >> (32 - bits);
    }
}
