package de.obvitix.mobile.base.utils.converter;

/**
 * Reads a byte as unsigned value, e.g. (byte) 0xFF gives 255.
 */
public class ByteConverter {

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static long byteToLong(byte b) {
        return b & 0xFFL;
    }
}
