package de.obvitix.mobile.android.spedionapp.util.encoding;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Bytes as hex or ASCII text. Hex bytes are written "0x" plus two upper-case digits each, without
 * separator, e.g. {0x0A, (byte) 0xFF} gives "0x0A0xFF".
 */
public class ByteArrayConverter {

    public static String toHexString(byte b) {
        return String.format("0x%02X", b & 0xFF);
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 4);
        for (byte b : data) {
            sb.append(toHexString(b));
        }
        return sb.toString();
    }

    /**
     * Reads hex text with or without "0x" prefixes and whitespace, e.g. "0xFF04", "FF04" and
     * "0xFF 0x04" all give {(byte) 0xFF, 0x04}.
     */
    public static byte[] decodeHexString(String hex) {
        String digits = hex.replace("0x", "").replace("0X", "").replaceAll("\\s", "");
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(digits.length() / 2);
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt(digits.substring(i, i + 2), 16));
        }
        return out.toByteArray();
    }

    public static String toASCIIString(byte[] data) {
        return new String(data, StandardCharsets.US_ASCII);
    }

    public static String toASCIIStringAndRemoveCarriageReturn(byte[] data) {
        return toASCIIString(data).replace("\r", "");
    }

    public static String toASCIIStringAndRemoveCarriageReturn(Byte[] data) {
        return toASCIIStringAndRemoveCarriageReturn(toLittleByte(data));
    }

    /**
     * Removes carriage returns and line feeds.
     */
    public static String toASCIIStringAndRemoveCRandNLF(byte[] data) {
        return toASCIIString(data).replace("\r", "").replace("\n", "");
    }

    /**
     * Unboxes every byte.
     */
    public static byte[] toLittleByte(Byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = data[i];
        }
        return result;
    }
}
