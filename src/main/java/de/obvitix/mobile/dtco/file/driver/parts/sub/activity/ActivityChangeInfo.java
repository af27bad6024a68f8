/*
 * Decodes one two-byte activity change. The top three bits of the first byte give the card slot,
 * driving state and card state, the next two bits give the activity, and the last three bits
 * together with the whole second byte give an 11-bit minute count. The minute count is turned into
 * an HH:mm start time, and both bytes are kept as hex in rawValue.
 */
package de.obvitix.mobile.dtco.file.driver.parts.sub.activity;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.activity.DrivingState;
import de.obvitix.mobile.dtco.file.AbstractDtcoDataWithRecordType;
import de.obvitix.mobile.dtco.file.DecodeData;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ActivityChangeInfo extends AbstractDtcoDataWithRecordType {

	// ---------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------

	public static final int sizeInByte = 2;

	private static final byte CARD_SLOT_MASK = (byte) 0b10000000;
	private static final byte CARD_STATE_MASK = (byte) 0b00100000;
	private static final byte DRIVING_STATE_MASK = (byte) 0b01000000;

	/**
	 * The duration takes 3 bits from the first byte and all 8 from the second, 11 bits in all.
	 */
	private static final byte ACTIVITY_MASK = (byte) 0b00011000;
	private static final byte DURATION_MASK_FIRST_BYTE = (byte) 0b00000111;
	private static final byte DURATION_MASK_SECOND_BYTE = (byte) 0b11111111;

	/**
	 * Because it is limited to 11 bits, this holds 0 to 2047 minutes.
	 */
	@Element
	public int durationSinceMidnightInMinutes;

	@Element
	public CardSlot cardSlot;

	@Element
	public CardState cardStatus;

	@Element
	public DrivingState drivingStatus;

	@Element
	public ActivityType activity;

	@Element
	public String startTime;

	@Element
	public String rawValue;

	// ---------------------------------------------------------------------
	// Getters/Setters
	// ---------------------------------------------------------------------

	// No Getters/Setters

	// ---------------------------------------------------------------------
	// Helper
	// ---------------------------------------------------------------------

	private void decodeActivity(byte[] bytes) {
		// Masking leaves 0, 8, 16 or 24, and the shift turns these into 0 to 3. All four values
		// have a case below.
		byte activityValue = (byte) ((byte) ((byte) (bytes[0] & ACTIVITY_MASK)) >> 3);

		switch (activityValue) {
		case 0:
			activity = ActivityType.BreakRest;
			break;
		case 1:
			activity = ActivityType.Availablility;
			break;
		case 2:
			activity = ActivityType.Work;
			break;
		case 3:
			activity = ActivityType.Driving;
			break;
		default:
			new ArrayIndexOutOfBoundsException("decodeActivity Code not defined");
			break;
		}

	}

	private void decodeCardSlot(byte[] bytes) {
		if (isMaskSet(bytes[0], CARD_SLOT_MASK))
			cardSlot = CardSlot.CoDriver;
		else
			cardSlot = CardSlot.Driver;
	}

	private void decodeCardStatus(byte[] bytes) {
		if (isMaskSet(bytes[0], CARD_STATE_MASK))
			cardStatus = CardState.NotInserted;
		else
			cardStatus = CardState.Inserted;
	}

	/**
	 * The same bit means different things depending on cardStatus, so decodeCardStatus must run
	 * first.
	 */
	private void decodeDrivingStatus(byte[] bytes) {
		if (cardStatus == CardState.Inserted) {
			if (isMaskSet(bytes[0], DRIVING_STATE_MASK))
				drivingStatus = DrivingState.Crew;
			else
				drivingStatus = DrivingState.Single;
		} else {
			if (isMaskSet(bytes[0], DRIVING_STATE_MASK))
				drivingStatus = DrivingState.Known;
			else
				drivingStatus = DrivingState.Unknown;
		}
	}

	private void decodeDuration(byte[] bytes) {
		// Strips the slot, state and activity bits, so getInt sees only the 11 duration bits.
		final byte[] newBytes = { (byte) (bytes[0] & DURATION_MASK_FIRST_BYTE), (byte) (bytes[1] & DURATION_MASK_SECOND_BYTE) };
		final int duration = getInt(newBytes);
		durationSinceMidnightInMinutes = duration;
		calculateStartTime();
	}

	private String toBitSting(byte byteToConvert) {
		return Integer.toString(byteToConvert, 2);
	}

	// ---------------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------------

	public void calculateStartTime() {
		// Takes hours modulo 24, so counts past a day wrap around. For example, 90 gives 01:30,
		// 1500 gives 01:00, and 2047 gives 10:07.
		int hours = durationSinceMidnightInMinutes / 60;
		final int minutes = durationSinceMidnightInMinutes % 60;
		hours = hours % 24;
		final NumberFormat df = new DecimalFormat("00");

		startTime = df.format(hours) + ":" + df.format(minutes);
	}

	@Override
	public void decode(DecodeData data) {

		byte[] bytes = getBytes(data, sizeInByte);

		// Order matters: decodeDrivingStatus reads cardStatus, and decodeDuration also sets
		// startTime.
		decodeCardSlot(bytes);
		decodeCardStatus(bytes);
		decodeDrivingStatus(bytes);
		decodeActivity(bytes);
		decodeDuration(bytes);

		// Records both raw bytes after the fields, as a hex string.
		rawValue = ByteArrayConverter.toHexString(bytes);
	}

	@Override
	public int getRecordType() {
		return 0x01;
	}
}
