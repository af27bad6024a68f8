package de.obvitix.mobile.base.utils.converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between byte arrays, byte lists, ints and hex text. Ints are big endian (most
 * significant byte first).
 */
public class ByteArrayConverter {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits per byte without separator, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
     * null gives "".
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    public static List<Byte> toList(byte[] data) {
        List<Byte> result = new ArrayList<>(data.length);
        for (byte b : data) {
            result.add(b);
        }
        return result;
    }

    public static byte[] convertIntToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Inverse of convertIntToByteArray; reads the first four bytes.
     */
    public static int convertByteArrayToInt(byte[] data) {
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    /**
     * Copies length bytes starting at offset.
     */
    public static byte[] getBytes(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    /**
     * Boxes every byte.
     */
    public static Byte[] toBigByte(byte[] data) {
        Byte[] result = new Byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = data[i];
        }
        return result;
    }

    /**
     * Unboxes every byte.
     */
    public static byte[] toLittleByte(List<Byte> data) {
        return ByteListConverter.toByteArray(data);
    }
}
