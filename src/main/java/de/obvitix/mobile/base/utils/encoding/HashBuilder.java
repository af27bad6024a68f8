package de.obvitix.mobile.base.utils.encoding;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashes as upper-case hex text (32 digits), the form the TruckBox and the server compare with;
 * encodeHex gives lower-case digits.
 */
public class HashBuilder {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte.
     */
    public static char[] encodeHex(byte[] data) {
        char[] result = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            result[2 * i] = HEX_DIGITS[(data[i] >> 4) & 0x0F];
            result[2 * i + 1] = HEX_DIGITS[data[i] & 0x0F];
        }
        return result;
    }

    /**
     * MD5 of the UTF-8 bytes of text; null gives null.
     */
    public static String getHashMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(encodeHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the file content, or null when the file can't be read.
     */
    public static String getHashMD5(File file) {
        if (file == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return getHashMD5(in);
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * MD5 of everything left in the stream. The stream is read to its end but not closed.
     */
    public static String getHashMD5(InputStream in) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
        return new String(encodeHex(digest.digest())).toUpperCase();
    }

    public static String getHashOfFile(File file) {
        return getHashMD5(file);
    }
}
