/*
 * Describes one frame format of the tire sensor stream by its two sync bytes and its total frame
 * length. The block reader uses these values to cut frames, and the parser uses the length to pick
 * a format. Subclasses decide validity, and hasValidSync gives them the shared header check.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed;

import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.math.DecodeBitHelper;

public abstract class AbstractImpaqedProtocol {

    private final int syncCode2;
    private final int syncCode1;
    private final int length;

    public AbstractImpaqedProtocol(int syncCode1, int syncCode2, int length) {
        this.syncCode1 = syncCode1;
        this.syncCode2 = syncCode2;
        this.length = length;
    }

    public abstract boolean isValidData(byte[] data, ImpaqedParserConfig parserConfig);

    public int getLength() {
        return length;
    }

    public int getSyncCode1() {
        return syncCode1;
    }

    public int getSyncCode2() {
        return syncCode2;
    }

    /**
     * Compares the unsigned values of bytes 0 and 1 with the sync codes and logs the first
     * mismatch. The caller must pass at least two bytes.
     */
    protected boolean hasValidSync(byte[] data) {

        if (DecodeBitHelper.unsigned(data[0]) != getSyncCode1()) {
            ImpaqedTireDataParser.writeLog("Invalid Byte 0 - " + ByteArrayConverter.toHexString(data[0]));
            return false;
        }

        if (DecodeBitHelper.unsigned(data[1]) != getSyncCode2()) {
            ImpaqedTireDataParser.writeLog("Invalid Byte 1" + ByteArrayConverter.toHexString(data[1]));
            return false;
        }

        return true;
    }
}
