package de.obvitix.mobile.dtco.file.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;

/**
 * A record that reads the fields it knows and then passes over the rest of the size its
 * RecordArray header gives, so later versions with longer records still decode.
 */
public abstract class AbstractRecordWithVariableSize extends AbstractDtcoDataWithRecordType implements IRecordWithVariableSize {

    private static final long serialVersionUID = -1502658218386580384L;

    protected int size;

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Moves the offset to the end of the record that started at recordStart. Without a size (a
     * record read outside a RecordArray) the offset stays where the fields ended.
     */
    protected void skipToEndOfRecord(DecodeData data, int recordStart) {
        if (size > 0) {
            data.offset = recordStart + size;
        }
    }
}
