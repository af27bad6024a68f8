package de.obvitix.mobile.dtco.file.parts;

import de.obvitix.mobile.dtco.file.DecodeData;

/**
 * Signature record of a second generation download; its size depends on the key length, so it is
 * taken from the RecordArray header. Kept as hex text.
 */
public class Signature extends AbstractRecordWithVariableSize {

    private static final long serialVersionUID = 6617101236040377386L;

    public String signature;

    @Override
    public void decode(DecodeData data) {
        signature = getOctetString(data, size);
    }

    @Override
    public int getRecordType() {
        return 0x08;
    }
}
