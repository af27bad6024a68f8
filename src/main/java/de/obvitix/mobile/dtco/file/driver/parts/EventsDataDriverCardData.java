/*
 * Decodes a fixed number of records, groups times records per group, and keeps only those whose
 * begin time is not zero. The per-group count comes from the application identification given to
 * the constructor, so that part must be decoded first. FaultsDataDriverCardData reuses decode and
 * overrides only the group count, the per-group count and the identifier.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.CardEventRecordDriverCardData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * EF Events_Data: 6 event groups of noOfEventsPerType records (24 bytes) each. Unused records have
 * no begin time and are left out of the list.
 */
@Root
public class EventsDataDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = 4906802689497813359L;

	@ElementList
	public List<CardEventRecordDriverCardData> records = new ArrayList<CardEventRecordDriverCardData>();

	protected final ApplicationIdentificationDriverCardData applicationIdentification;

	public EventsDataDriverCardData(ApplicationIdentificationDriverCardData applicationIdentification) {
		this.applicationIdentification = applicationIdentification;
	}

	protected int getNrOfGroups() {
		return 6;
	}

	protected int getNrOfRecordsPerGroup() {
		return applicationIdentification.driverCardApplicationIdentificationDriverCardData.noOfEventsPerType;
	}

	@Override
	public void decode(DecodeData data) {
		// Example: a card with 12 events per type gives 6 * 12 = 72 records, so 72 * 24 = 1728
		// bytes are read, however many of the records are kept.
		final int nrOfRecords = getNrOfGroups() * getNrOfRecordsPerGroup();
		for (int i = 0; i < nrOfRecords; i++) {
			final CardEventRecordDriverCardData record = new CardEventRecordDriverCardData();
			record.decode(data);
			// Each record is decoded even when it is dropped, so the offset always moves past
			// every slot. This relies on getDate returning a Date object.
			if (record.eventBeginTime.getTime() != 0) {
				records.add(record);
			}
		}
	}

	@Override
	public int getId() {
		return 0x0502;
	}
}
