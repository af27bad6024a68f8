/*
 * Holds a downloaded day's date from a second generation record array. decode reads one date at
 * the shared offset, and getRecordType reports 0x06 for this record kind.
 */
package de.obvitix.mobile.dtco.file.vehicle.parts.actvities;

import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;

import java.util.Date;

/**
 * DateOfDayDownloaded record (type 0x06), a 4-byte TimeReal.
 */
public class DateOfDayDownloadedRecord extends AbstractDtcoDataWithRecordType {

    private static final long serialVersionUID = 1416440125532434906L;

    public Date dateOfDay;

    @Override
    public void decode(DecodeData data) {
        dateOfDay = getDate(data);
    }

    @Override
    public int getRecordType() {
        // The value is a constant, so every instance reports the same type.
        return 0x06;
    }
}
