/*
 * The 9-byte format with sync bytes 5A AA has no CRC, so only the header is checked.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed;

public class ImpaqedProtocolV2 extends AbstractImpaqedProtocol {

    public ImpaqedProtocolV2() {
        super(0x5A, 0xAA, 9);
    }

    @Override
    public boolean isValidData(byte[] data, ImpaqedParserConfig parserConfig) {
        return hasValidSync(data);
    }
}
