/*
 * Gson model of five hex-encoded status strings. Each getter turns its string into bytes through
 * parseHexBinary and returns null when the string is null. Malformed hex makes a getter throw
 * IllegalArgumentException.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Valid {
    @Expose
    @SerializedName("gnss")
    public String gnss;
    @Expose
    @SerializedName("adio")
    public String adio;
    @Expose
    @SerializedName("tires")
    public String tires;
    @Expose
    @SerializedName("d8")
    public String d8;
    @Expose
    @SerializedName("fms")
    public String fms;

    public byte[] getFmsStatus() {
        if (fms == null) {
            return null;
        } else {
            return parseHexBinary(fms);
        }
    }

    public byte[] getGNSSStatus() {
        if (gnss == null) {
            return null;
        } else {
            return parseHexBinary(gnss);
        }
    }

    public byte[] getTireStatus() {
        if (tires == null) {
            return null;
        } else {
            return parseHexBinary(tires);
        }
    }
    public byte[] getD8Status() {
        if (d8 == null) {
            return null;
        } else {
            return parseHexBinary(d8);
        }
    }
    public byte[] getAdioStatus() {
        if (adio == null) {
            return null;
        } else {
            return parseHexBinary(adio);
        }
    }

    public byte[] parseHexBinary(String lexicalXSDHexBinary) {
        // replace removes every "0x" in the string, not only a leading one.
        String lexiconXSDHexBinary = lexicalXSDHexBinary.replace("0x", "");
        // An odd digit count gets a leading zero, so the first byte holds a single digit. For
        // example, "0x1F3" becomes "1F3", then "01F3", and yields bytes 0x01 and 0xF3.
        if (lexiconXSDHexBinary.length() % 2 != 0)
            lexiconXSDHexBinary = "0" + lexiconXSDHexBinary;
        int len = lexiconXSDHexBinary.length();
        // An empty input gives an empty array.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int h = hexToBin(lexiconXSDHexBinary.charAt(i));
            int l = hexToBin(lexiconXSDHexBinary.charAt(i + 1));
            if (h == -1 || l == -1) {
                throw new IllegalArgumentException("contains illegal character for hexBinary: " + lexiconXSDHexBinary);
            }
            // h * 16 + l ranges from 0 to 255, and the cast wraps values above 127 to negatives:
            // 0xF3 = 243 is stored as -13.
            data[i / 2] = (byte) (h * 16 + l);
        }
        return data;
    }

    /**
     * Accepts upper- and lower-case digits, and returns -1 for any other character so the caller
     * can reject it.
     */
    private static int hexToBin(char ch) {
        if ('0' <= ch && ch <= '9') {
            return ch - '0';
        }
        if ('A' <= ch && ch <= 'F') {
            return ch - 'A' + 10;
        }
        if ('a' <= ch && ch <= 'f') {
            return ch - 'a' + 10;
        }
        return -1;
    }
}
