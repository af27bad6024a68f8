package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware.xmodem;

/**
 * CRC-16/CCITT as XMODEM uses it: polynomial 0x1021, start value 0, no reflection.
 */
public class CRC16 {

    /**
     * @return the CRC of length bytes of data from offset, 0..0xFFFF
     */
    public static int CRC16_ccitt(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
