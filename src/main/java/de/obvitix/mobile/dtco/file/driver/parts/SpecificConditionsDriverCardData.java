/*
 * Decodes up to a fixed number of specific-condition records from a card block into a list sorted
 * by entry time. It can then look up the earliest record of type 0x03 at or after a given date.
 * Block id 0x0522 is what routes the matching block to this part.
 */
package de.obvitix.mobile.dtco.file.driver.parts;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.IIdentifiableDtcoData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.SpecificConditionsRecordDriverCardData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class SpecificConditionsDriverCardData extends AbstractDtcoData implements IIdentifiableDtcoData {

	private static final long serialVersionUID = -8548131684294374051L;

	/**
	 * The most records one decode will read. It is also the list's starting capacity.
	 */
	public static final int NR_OF_ENTRIES = 56;

	@ElementList
	public List<SpecificConditionsRecordDriverCardData> specificConditionsRecord = new ArrayList<SpecificConditionsRecordDriverCardData>(NR_OF_ENTRIES);

	/**
	 * Sorts in ascending entryTime order. Every record must have a non-null entryTime, or compare
	 * throws.
	 */
	private void sortEntries() {
		if (specificConditionsRecord != null && specificConditionsRecord.size() > 0) {
			Collections.sort(specificConditionsRecord, new Comparator<SpecificConditionsRecordDriverCardData>() {
				@Override
				public int compare(SpecificConditionsRecordDriverCardData o1, SpecificConditionsRecordDriverCardData o2) {
					return o1.entryTime.compareTo(o2.entryTime);
				}
			});
		}
	}

	@Override
	public void decode(DecodeData data) {

		// A record with type 0x00 ends the list. Its bytes have already been read, but it is not
		// stored. For example, three valid records followed by a zero record store three records
		// and consume four records' bytes.
		for (int i = 0; i < NR_OF_ENTRIES; i++) {

			final SpecificConditionsRecordDriverCardData event = new SpecificConditionsRecordDriverCardData();
			event.decode(data);

			if (event.specificConditionType == 0x00) {
				// x00 tells us that we are at the end of the list
				break;
			} else {
				// Records are appended without clearing the list, so decoding twice keeps the
				// records from both passes.
				specificConditionsRecord.add(event);
			}

		}

		// sort by entry time
		sortEntries();
	}

	@Override
	public int getId() {
		return 0x0522;
	}

	/**
	 * Scans the list in its sorted order, so this returns the earliest type-0x03 record whose
	 * entryTime is equal to or after date. It returns null if there is none.
	 */
	public SpecificConditionsRecordDriverCardData getSpecificFerryConditionAfterDate(Date date) {
		for (SpecificConditionsRecordDriverCardData specificConditionsRecord : specificConditionsRecord) {
			if (!specificConditionsRecord.entryTime.before(date) && specificConditionsRecord.specificConditionType == 0x03) {
				return specificConditionsRecord;
			}
		}

		return null;
	}
}
