/*
 * Decodes one daily work period place record into plain fields. It reads the entry time, then
 * three one-byte values, then a three-byte odometer, in layout order from the shared offset.
 */
package de.obvitix.mobile.dtco.file.driver.parts.sub;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * PlaceRecord, 10 bytes: entry time, entry type (0 = begin, 1 = end of the daily work period),
 * country (NationNumeric), region and odometer (3 bytes).
 */
@Root
public class PlaceRecordDriverCardData extends AbstractDtcoData {

	private static final long serialVersionUID = 7700431093906812190L;

	/**
	 * The record has a fixed length, so callers can count records or step over them without
	 * decoding them.
	 */
	public static final int SIZE = 10;

	@Element
	public Date entryTime;

	@Element
	public int entryTypeDailyWorkPeriod;

	@Element
	public int dailyWorkPeriodCountry;

	@Element
	public int dailyWorkPeriodRegion;

	@Element
	public int vehicleOdometerValue;

	@Override
	public void decode(DecodeData data) {
		entryTime = getDate(data);
		entryTypeDailyWorkPeriod = getInt(data, 1);
		dailyWorkPeriodCountry = getInt(data, 1);
		dailyWorkPeriodRegion = getInt(data, 1);
		// The odometer alone takes three bytes. Reading it with a width of one would leave two
		// bytes behind and shift the record that follows.
		vehicleOdometerValue = getInt(data, 3);
	}
}
