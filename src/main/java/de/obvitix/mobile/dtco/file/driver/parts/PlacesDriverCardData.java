/*
 * Decodes the places file. It reads the newest-record pointer, then exactly noOfCardPlaceRecords
 * records, keeping only those with a non-zero entry time. The kept records are then sorted by
 * entry time, so the list order does not depend on where the ring wrapped. The pointer is stored
 * but plays no part in the ordering.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.PlaceRecordDriverCardData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * EF Places: pointer to the newest record (1 byte), then noOfCardPlaceRecords PlaceRecords (10
 * bytes) as a ring. Unused records (no entry time) are dropped and the rest sorted by entry time,
 * so the list runs from oldest to newest.
 */
@Root
public class PlacesDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = -4000640400935539862L;

	@Element
	public int placePointerNewestRecord;

	@ElementList
	public List<PlaceRecordDriverCardData> placeRecords = new ArrayList<PlaceRecordDriverCardData>();

	private final ApplicationIdentificationDriverCardData applicationIdentification;

	public PlacesDriverCardData(ApplicationIdentificationDriverCardData applicationIdentification) {
		this.applicationIdentification = applicationIdentification;
	}

	@Override
	public void decode(DecodeData data) {
		placePointerNewestRecord = getInt(data, 1);

		// The application identification given to the constructor must already be decoded. If its
		// count is 0, no record is read and the list stays empty.
		final int nrOfRecords = applicationIdentification.driverCardApplicationIdentificationDriverCardData.noOfCardPlaceRecords;
		for (int i = 0; i < nrOfRecords; i++) {
			final PlaceRecordDriverCardData record = new PlaceRecordDriverCardData();
			record.decode(data);
			// Dropped records have still been decoded, so the offset moves past every slot.
			// Records are appended, so a second decode on the same object adds to the earlier
			// list.
			if (record.entryTime.getTime() != 0) {
				placeRecords.add(record);
			}
		}

		// Sorting by entry time takes the place of walking the ring from the pointer.
		// Collections.sort is stable, so records with equal entry times keep the order in which
		// they were read.
		Collections.sort(placeRecords, new Comparator<PlaceRecordDriverCardData>() {
			@Override
			public int compare(PlaceRecordDriverCardData o1, PlaceRecordDriverCardData o2) {
				return o1.entryTime.compareTo(o2.entryTime);
			}
		});
	}

	@Override
	public int getId() {
		return 0x0506;
	}
}
