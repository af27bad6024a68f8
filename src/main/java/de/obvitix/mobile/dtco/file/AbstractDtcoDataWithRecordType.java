package de.obvitix.mobile.dtco.file;

/**
 * A record that can stand in a RecordArray. The record type is the RecordType value of the second
 * generation data dictionary (e.g. 0x01 ActivityChangeInfo, 0x08 Signature).
 */
public abstract class AbstractDtcoDataWithRecordType extends AbstractDtcoData {

    private static final long serialVersionUID = 3140817418573340121L;

    public abstract int getRecordType();
}
