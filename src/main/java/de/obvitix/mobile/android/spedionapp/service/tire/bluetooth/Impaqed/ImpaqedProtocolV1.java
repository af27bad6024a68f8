/*
 * Validates the 11-byte format with sync bytes A5 55. After the sync check it compares a CRC16
 * over the body with the two trailing bytes, unless the parser config turns the CRC check off.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware.xmodem.CRC16;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;

public class ImpaqedProtocolV1 extends AbstractImpaqedProtocol {

    public ImpaqedProtocolV1() {
        super(0xa5, 0x55, 11);
    }

    private static boolean hasValidCRC(byte[] data, ImpaqedParserConfig parserConfig) {

        if (parserConfig.isCRCValidationEnabled) {

            // Crc auf die Bytes2-8 ermitteln
            int crc = CRC16.CRC16_ccitt(data, 2, 7);
            // The CRC is stored big-endian in bytes 9 and 10, compared as signed bytes on both
            // sides. Example: a CRC of 0x1234 must appear as 12 at byte 9 and 34 at byte 10.
            byte crcHigh = (byte) ((crc & 0xff00) >> 8);
            byte crcLow = (byte) (crc & 0xff);

            if (data[9] != crcHigh) {
                ImpaqedTireDataParser.writeLog("Invalid Byte 9 - CRC High wrong " + ByteArrayConverter.toHexString(data[9]) + " - " + ByteArrayConverter.toHexString(crcHigh));
                return false;
            }

            if (data[10] != crcLow) {
                ImpaqedTireDataParser.writeLog("Invalid Byte 10 - CRC Low wrong " + ByteArrayConverter.toHexString(data[10]) + " - " + ByteArrayConverter.toHexString(crcLow));
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isValidData(byte[] data, ImpaqedParserConfig parserConfig) {
        // Sync is checked first, so no CRC is computed for a frame with the wrong header.
        return hasValidSync(data) && hasValidCRC(data, parserConfig);
    }
}
