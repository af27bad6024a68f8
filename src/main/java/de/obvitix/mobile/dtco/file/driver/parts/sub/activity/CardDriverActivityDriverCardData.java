/*
 * Decodes the driver activity area of a card, which is stored as a ring buffer. Two 2-byte
 * pointers to the oldest and newest daily records are read first. The buffer is then rotated into
 * a linear copy that starts at the oldest record, and daily records are decoded from it until the
 * span between the pointers is covered. The buffer size comes from the shared application
 * identification part, so that part must be decoded first.
 */
package de.obvitix.mobile.dtco.file.driver.parts.sub.activity;

import de.obvitix.mobile.dtco.file.AbstractDtcoData;
import de.obvitix.mobile.dtco.file.DecodeData;
import de.obvitix.mobile.dtco.file.driver.parts.ApplicationIdentificationDriverCardData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class CardDriverActivityDriverCardData extends AbstractDtcoData {

	@ElementList
	public List<ActivityDailyRecord> activityDailyRecords = new ArrayList<ActivityDailyRecord>();

	@Element
	public int activityPointerOldestDayRecord;

	@Element
	public int activityPointerNewestDayRecord;

	private ApplicationIdentificationDriverCardData applicationIdentificationDriverCardData;

	/**
	 * Converts the ring buffer to a linear byte array
	 */
	public DecodeData convertRingBufferToLinearBuffer(DecodeData data, int lengthOfDecodedData) {

		// The copy is relative to data.offset and starts at index 0. For example, with length 100
		// and oldest 30, source bytes 30 to 99 go to result 0 to 69, and bytes 0 to 29 go to
		// result 70 to 99. activityPointerOldestDayRecord must not exceed lengthOfDecodedData, or
		// the copy count is negative.
		byte[] result = new byte[lengthOfDecodedData];

		int nrOfBytesToCopy = lengthOfDecodedData - activityPointerOldestDayRecord;
		System.arraycopy(data.data, data.offset + activityPointerOldestDayRecord, result, 0, nrOfBytesToCopy);

		// When oldest is 0, the first copy has already taken the whole buffer.
		if (activityPointerOldestDayRecord != 0) {
			System.arraycopy(data.data, data.offset, result, nrOfBytesToCopy, activityPointerOldestDayRecord);
		}

		return new DecodeData(result, 0, lengthOfDecodedData);
	}

	@Override
	public void decode(DecodeData data) {

		// Read at decode time from the shared instance, so it is only valid once that part has
		// decoded.
		final int activityStructureLength = applicationIdentificationDriverCardData.driverCardApplicationIdentificationDriverCardData.activityStructureLength;

		activityPointerOldestDayRecord = getInt(data, 2);

		activityPointerNewestDayRecord = getInt(data, 2);

		DecodeData decodeData = convertRingBufferToLinearBuffer(data, activityStructureLength);

		int readBytes = 0;
		int nrOfBytesToDecode = getNrOfBytesToDecode(activityStructureLength);

		// Because the test is <=, the record that starts at the newest pointer is decoded too. For
		// example, with oldest 10, newest 50 and records of 20 bytes, the first two records bring
		// readBytes to 40, and the third, which is the newest, is read before the loop stops.
		while (readBytes <= nrOfBytesToDecode) {
			ActivityDailyRecord activityDailyRecord = new ActivityDailyRecord();
			activityDailyRecord.decode(decodeData);

			// A zero or negative length would leave readBytes unchanged and loop forever, so such
			// a record stops decoding and is not stored.
			if (activityDailyRecord.activityRecordLength <= 0) {
				break;
			}

			readBytes += activityDailyRecord.activityRecordLength;
			activityDailyRecords.add(activityDailyRecord);
		}

	}

	/**
	 * Gives the distance from the oldest to the newest pointer, wrapping around when newest comes
	 * before oldest. For example, with length 100, oldest 80 and newest 20, the result is 20 + 20
	 * = 40.
	 */
	public int getNrOfBytesToDecode(int activityStructureLength) {
		int nrOfBytesToDecode;
		if (activityPointerNewestDayRecord >= activityPointerOldestDayRecord) {
			nrOfBytesToDecode = activityPointerNewestDayRecord - activityPointerOldestDayRecord;
		} else {
			nrOfBytesToDecode = (activityStructureLength - activityPointerOldestDayRecord) + activityPointerNewestDayRecord;
		}
		return nrOfBytesToDecode;
	}

	/**
	 * Keeps only the reference. The structure length is read from it later, in decode.
	 */
	public CardDriverActivityDriverCardData(ApplicationIdentificationDriverCardData applicationIdentificationDriverCardData) {
		this.applicationIdentificationDriverCardData = applicationIdentificationDriverCardData;
	}

}
