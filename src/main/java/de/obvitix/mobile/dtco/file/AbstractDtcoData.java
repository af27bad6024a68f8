/*
 * Provides decoding helpers that read fields one after another from a DecodeData buffer. Each read
 * helper copies the requested bytes and advances the buffer's offset, so subclasses must call them
 * in the exact order the fields appear. Numbers are read big-endian. Dates come from a four-byte
 * seconds count or from BCD digits. Text is decoded as ASCII, ISO-8859 or BCD digit strings. toXml
 * serializes the whole object with Simple XML.
 */
package de.obvitix.mobile.dtco.file;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.converter.ByteConverter;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class AbstractDtcoData implements IDtcoData {

    private static final long serialVersionUID = -6063559009313041725L;

    /**
     * Each byte becomes two characters, high nibble first, and a nibble above 9 becomes '_', so
     * 0x19 gives "19" and 0x2F gives "2_".
     */
    protected String convertBCDStringIntoString(byte[] bcdByteArray) {
        String ret = new String();
        for (int i = 0; i < bcdByteArray.length; i++) {
            int High = ((((int) bcdByteArray[i]) & 0xF0) >> 4) + '0';
            int Low = (((int) bcdByteArray[i]) & 0x0F) + '0';

            if (High > '9') {
                High = '_';
            }

            if (Low > '9') {
                Low = '_';
            }

            ret = ret + (char) High + (char) Low;
        }

        return ret;
    }

    /**
     * The bytes are consumed before the charset lookup, so the cursor moves even when the empty
     * fallback string is returned; trim strips padding spaces and zero bytes at both ends.
     */
    protected String getASCIIString(DecodeData codeData, int len) {
        String ret = "";
        try {
            byte[] ASCIIArray = getBytes(codeData, len);
            ret = new String(ASCIIArray, "ASCII").trim();
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }

    /**
     * Underscores from invalid nibbles are dropped before parsing, so bytes 0x1F 0x23 give "1_23",
     * then 123; any parse failure returns 0.
     */
    protected int getBCDInt(DecodeData codeData, int length) {
        try {
            return new Integer(getBCDString(codeData, length).replace("_", "")).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    protected String getBCDString(DecodeData codeData, int len) {
        byte[] BCDArray = getBytes(codeData, len);
        String ret = convertBCDStringIntoString(BCDArray);
        return ret;
    }

    /**
     * Reads one byte, and only exactly 0x01 counts as true; any other value, such as 0xFF, is
     * false.
     */
    public boolean getBool(DecodeData codeData) {
        byte test = (byte) getInt(codeData, 1);
        return (test == 0x01);
    }

    /**
     * Gibt das Byte an der aktuellen Position als "byte" zurück und verschiebt Position
     */
    protected byte getByte(DecodeData codeData) {

        byte[] zw = codeData.data;
        int pos = codeData.offset;
        // Reading past the end of the array throws before the offset is incremented, so a failed
        // read leaves the position unchanged.
        byte value = zw[pos];
        codeData.offset++;

        return value;
    }

    protected byte[] getBytes(DecodeData codeData, int len) {
        byte[] zw = codeData.data;
        int pos = codeData.offset;
        byte[] rawData = new byte[len];

        // arraycopy throws IndexOutOfBoundsException when fewer than len bytes remain, before the
        // offset moves.
        System.arraycopy(zw, pos, rawData, 0, len);

        codeData.offset += len;

        return rawData;
    }

    protected Date getDate(DecodeData codeData) {
        byte[] bytes = getBytes(codeData, 4);

        // Big-endian seconds since the Unix epoch, so bytes 00 00 0E 10 give 14*256 + 16 = 3600,
        // one hour after the epoch.
        long timeinseconds =
                (ByteConverter.byteToInt(bytes[0]) << 24) + (ByteConverter.byteToInt(bytes[1]) << 16)
                        + (ByteConverter.byteToInt(bytes[2]) << 8) + ByteConverter.byteToInt(bytes[3]);

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(timeinseconds * 1000);

        return cal.getTime();
    }

    /**
     * Liest ein BCD-codiertes Datum: Jahr (2 Byte), Monat (1 Byte), Tag (1 Byte).
     */
    protected Date getDateFromDateF(DecodeData codeData) {

        // The year spans two bytes (four digits), and month and day one byte each; a nibble above
        // 9 puts '_' in the text, and the Integer parse below then throws NumberFormatException,
        // which is not caught here.
        String year = convertBCDStringIntoString(getBytes(codeData, 2));
        String month = convertBCDStringIntoString(getBytes(codeData, 1));
        String day = convertBCDStringIntoString(getBytes(codeData, 1));

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the time fields so the result is midnight UTC of that day; the month is
        // decremented because Calendar months start at 0.
        cal.clear();
        cal.set(new Integer(year).intValue(), new Integer(month).intValue() - 1, new Integer(day).intValue());

        return cal.getTime();
    }

    protected String getDtcoTimeFormat(Date date) {

        return DateUtilities.toString(date, "yyyyMMdd_HHmm");

    }

    protected String getISO8859String(DecodeData codeData, int len) {
        String ret = "";

        byte[] vutNameBytes = null;

        // das erste Byte gibt den Teil der ISO-8859-Norm an
        byte decoderStandard = getByte(codeData);
        // The code-page byte counts toward len, so len 36 reads 1 code-page byte plus 35 text
        // bytes; a code-page value of 1 selects the charset "ISO-8859-1".
        len--;

        vutNameBytes = getBytes(codeData, len);
        try {
            ret = new String(vutNameBytes, "ISO-8859-" + (int) decoderStandard).trim();
        } catch (UnsupportedEncodingException e) {
        }

        return ret;
    }

    protected int getInt(DecodeData codeData, int len) {

        // More than four bytes cannot fit an int; the check runs before anything is consumed, so
        // the cursor stays put when it throws.
        if (len > 4) {
            throw new ArrayIndexOutOfBoundsException("getBytesAsInt length is too much. Length ="
                    + len);
        }

        byte[] zw = getBytes(codeData, len);
        return this.getInt(zw);
    }

    protected long getLong(DecodeData codeData, int len) {

        if (len > 8) {
            throw new ArrayIndexOutOfBoundsException("getBytesAsInt length is too much. Length ="
                    + len);
        }

        int index = 0;
        long ret = 0;

        byte[] zw = getBytes(codeData, len);

        // Big-endian accumulation, so bytes 01 02 give 0x0102 = 258.
        for (int i = 0; i < len; i++) {
            index = len - 1 - i;
            ret += (ByteConverter.byteToLong(zw[i]) << (8 * index));
        }

        return ret;
    }

    protected String getOctetString(DecodeData codeData, int len) {

        byte[] data = getBytes(codeData, len);

        String ret = ByteArrayConverter.toHexString(data);

        return ret;
    }

    /**
     * True only when every bit of mask is set in b, so 0x06 with mask 0x02 is true, but with mask
     * 0x03 it is false.
     */
    protected boolean isMaskSet(byte b, byte mask) {
        return ((b & mask) == mask);
    }

    @Override
    public String toXml() {
        // Any serialization exception is turned into a returned message string instead of being
        // thrown.
        try {
            return SimpleXMLSerializer.serializeToString(this);
        } catch (Exception e) {
            return "Exception at Serialisation" + e.getMessage();
        }
    }

    /**
     * Works on an explicit array and start position, and does not touch any DecodeData offset.
     */
    protected byte[] getBytes(byte[] rawData, int startPosition, int length) {
        byte result[] = new byte[length];
        System.arraycopy(rawData, startPosition, result, 0, length);
        return result;
    }

    /**
     * Big-endian over the whole array, so 0x12 0x34 gives 0x1234 = 4660, and an empty array gives
     * 0.
     */
    public int getInt(byte[] zw) {
        int ret = 0;
        int len = zw.length;
        int power = 0;

        for (int i = 0; i < zw.length; i++) {
            power = len - 1 - i;
            ret += (ByteConverter.byteToInt(zw[i]) << (8 * power));
        }
        return ret;
    }
}
