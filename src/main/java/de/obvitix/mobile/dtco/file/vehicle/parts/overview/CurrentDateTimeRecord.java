/*
 * Decodes the record that carries the vehicle unit's current time: decode reads one date from the
 * shared cursor, and getRecordType returns 0x03 to match the record to its array.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.overview;

import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;

import java.util.Date;

/**
 * CurrentDateTime record (type 0x03), a 4-byte TimeReal.
 */
public class CurrentDateTimeRecord extends AbstractDtcoDataWithRecordType {

    private static final long serialVersionUID = -5049183946264813337L;

    public Date time;

    @Override
    public void decode(DecodeData data) {
        time = getDate(data);
    }

    @Override
    public int getRecordType() {
        return 0x03;
    }
}
