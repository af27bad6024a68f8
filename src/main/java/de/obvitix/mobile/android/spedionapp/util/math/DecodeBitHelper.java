package de.obvitix.mobile.android.spedionapp.util.math;

/**
 * Provides static helper methods to decode bit value into the corresponding byte values.
 */
public class DecodeBitHelper {
    /**
     * define bit value for a low nibble.
     */
    public static final int LOW_NIBBLE = 0;
    /**
     * define bit value for a high nibble
     */
    public static final int HIGH_NIBBLE = 4;
    /**
     * define bit value for an alarm notification
     */
    public static final int ALARM = 1;
    /**
     * define bit value for an error notification
     */
    public static final int ERROR = 2;

    /**
     * decode a byte and a nibble (12 bit) to a signed integer
     *
     * @param highNibble which holds the bits to be shifted to bit 4 to 11
     * @param lowNibble which holds the bits 0 to 3 in its lower 4 bits
     * @return the corresponding signed integer
     */
    public static int decode12BitSigned(byte highNibble, byte lowNibble) {
        // The shift sign-extends highNibble, so it decides the sign, while lowNibble is cut to 4
        // bits. The range is -2048..2047. Example: high 0xFF (-1), low 0x0F gives -16 | 15 = -1.
        return (highNibble << 4) | (lowNibble & 0xF);
    }

    /**
     * decode two bytes (16 bit) to a signed integer
     *
     * @param highNibble which holds the bits to be shifted to bit 8 to 15
     * @param lowNibble which holds the bits 0 to 7
     * @return the corresponding signed integer
     */
    public static int decode16BitSigned(byte highNibble, byte lowNibble) {
        // Example: high 0xFF (-1), low 0x80 gives -256 | 128 = -128. The range is -32768..32767.
        return (highNibble << 8) | (lowNibble & 0xFF);
    }

    /**
     * decode three values into an integer
     * @param highNibble which is shifted by 8 bits
     * @param midNibble which is shifted by 4 bits
     * @param lowNibble which is combined without shifting
     * @return the corresponding integer
     */
    public static int decode20BitUnsigned(byte highNibble, byte midNibble, int lowNibble){
        // Nothing is masked, so a negative byte sets all upper bits. The fields only stay separate
        // when mid and low are 0..15. Example: 0x12, 0x3, 0x4 gives 0x1234.
        return highNibble << 8 | midNibble << 4 | lowNibble;
    }

    /**
     * decode two values (12 bit) into an integer
     * @param highNibble which is shifted by 4 bits
     * @param lowNibble which is combined without shifting
     * @return the corresponding integer
     */
    public static int decode12BitUnsigned(byte highNibble, int lowNibble){
        // Same rule as above: low must be 0..15 and high non-negative. Example: 0x12, 0x3 gives
        // 0x123.
        return highNibble << 4 | lowNibble;
    }

    /**
     * convert an signed byte into an unsigned byte.
     *
     * @param data the byte to convert
     * @return the unsigned byte
     */
    public static int unsigned(byte data){
        return data & 0xFF;
    }

    /**
     * decode int data which got its information from various bits, into a boolean value
     *
     * @param output int including the information, could any possible int value
     * @return <code>true</code> if the output equals <code>1</code>,
     * <code>false</code> if the output equals <code>0</code> or
     * <code>null</code> for any other case
     */
    public static Boolean decodeBoolean(int output) {
        // Returns null for anything other than 0 or 1. Unboxing the result without a check then
        // throws NullPointerException.
        if (output == 0) {
            return false;
        }
        if (output == 1) {
            return true;
        }
        return null;
    }

    /**
     * decode byte data which got its information from various bits, into a int value easyer to work with.
     *
     * @param data      int including the information, could any possible int value
     * @param headerPos index in the data array, where the information starts
     * @param bytePos   index to read the int value from.
     * @param bitExtract which bit to be extracted
     * @param bitShift when decoding e.g. bit 2 and 3, for using the bits for other property they should be shifted to bit 0 and 1.
     * @return the bit from int value as int.
     */
    public static int decodeByteWithBitMask(byte[] data, int headerPos, int bytePos, int bitExtract, int bitShift) {
        // headerPos + bytePos must lie inside data. Example: byte 0b00001100, mask 0x0C, shift 2
        // gives 3.
        return (data[headerPos + bytePos] & bitExtract) >> bitShift;
    }
}
