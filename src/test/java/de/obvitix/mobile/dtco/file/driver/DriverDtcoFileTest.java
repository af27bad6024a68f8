/*
 * Builds a driver card download in memory with DtcoBytes, reads it with DriverDtcoFile and checks
 * the file name, holder and vehicle record. It also checks the activity list that
 * DriverCardActivityList builds from the activity, specific condition and place data. Activity
 * records sit in a 60-byte ring starting at offset 30, so the second day record wraps to the
 * ring's start. The default zone is UTC during each test.
 */
package de.obvitix.mobile.dtco.file.driver;

import static de.obvitix.mobile.dtco.file.DtcoBytes.BREAK_REST;
import static de.obvitix.mobile.dtco.file.DtcoBytes.DRIVING;
import static de.obvitix.mobile.dtco.file.DtcoBytes.WORK;
import static org.junit.Assert.assertEquals;

import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.driverCard.DriverCardActivityList;
import de.obvitix.mobile.dtco.file.DtcoBytes;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DriverDtcoFileTest {

	/**
	 * Kept small, so the 44 bytes of the two day records, starting at 30, run past byte 59.
	 */
	private static final int RING_LENGTH = 60;

	private TimeZone defaultTimeZone;

	@Before
	public void setUp() {
		defaultTimeZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(defaultTimeZone);
	}

	/**
	 * The record length is 12 header bytes plus 2 per change, so six changes give 24. The first
	 * field holds the previous record's length, so day2 points back over day1.
	 */
	private static DtcoBytes dayRecord(int previousLength, String day, int[]... changes) {
		final DtcoBytes record = new DtcoBytes().u(previousLength, 2).u(12 + 2 * changes.length, 2).time(day).u(0x0001, 2).u(100, 2);
		for (int[] change : changes) {
			record.change(change[0], change[1]);
		}
		return record;
	}

	/**
	 * A card with two days of activities; the second day record runs over the end of the activity
	 * ring buffer. A ferry crossing is entered while driving at 10:20 on the first day.
	 */
	static byte[] driverCard() {
		// Change times are minutes of the day: 360 is 06:00, 630 is 10:30, 675 is 11:15, 900 is
		// 15:00 and 960 is 16:00.
		final byte[] day1 = dayRecord(0, "2024-03-04T00:00:00Z", new int[] { BREAK_REST, 0 }, new int[] { DRIVING, 360 }, new int[] { BREAK_REST, 630 },
				new int[] { DRIVING, 675 }, new int[] { WORK, 900 }, new int[] { BREAK_REST, 960 }).get();
		final byte[] day2 = dayRecord(day1.length, "2024-03-05T00:00:00Z", new int[] { BREAK_REST, 0 }, new int[] { DRIVING, 300 },
				new int[] { BREAK_REST, 570 }, new int[] { DRIVING, 615 }).get();
		final int oldest = 30;
		final byte[] ring = new byte[RING_LENGTH];
		final byte[] both = new DtcoBytes().bytes(day1).bytes(day2).get();
		for (int i = 0; i < both.length; i++) {
			// day1 fills bytes 30 to 53; day2 fills 54 to 59 and wraps on to 0 to 13.
			ring[(oldest + i) % RING_LENGTH] = both[i];
		}
		final DtcoBytes card = new DtcoBytes();
		card.ef(0x0002, new DtcoBytes().zeros(25));
		card.ef(0x0501, new DtcoBytes().u(1, 1).u(0, 2).u(1, 1).u(1, 1).u(RING_LENGTH, 2).u(1, 2).u(2, 1));
		// Written by hand with appendix 1 and 128 bytes, unlike ef, which always writes appendix
		// 0.
		card.u(0x0501, 2).u(1, 1).u(128, 2).zeros(128); // its signature, passed over
		card.ef(0x0520, new DtcoBytes().u(0x0D, 1).text("DF00000000001000", 16).name("KBA", 36).time("2020-01-01T00:00:00Z")
				.time("2020-01-01T00:00:00Z").time("2030-01-01T00:00:00Z").name("Mustermann", 36).name("Max", 36).u(0x19800115, 4).text("de", 2));
		card.ef(0x0502, new DtcoBytes().zeros(6 * 24));
		card.ef(0x0503, new DtcoBytes().zeros(2 * 24));
		// Points at the oldest record at 30 and at the newest, day2, at 54, ahead of the ring
		// itself.
		card.ef(0x0504, new DtcoBytes().u(oldest, 2).u(oldest + day1.length, 2).bytes(ring));
		card.ef(0x0505, new DtcoBytes().u(0, 2).u(1000, 3).u(1500, 3).time("2024-03-04T06:00:00Z").time("2024-03-05T15:00:00Z").u(0x0D, 1)
				.name("B-XY 123", 14).u(0x1234, 2));
		// In the expected list, activities from this 06:00 place entry on carry a country code,
		// while the rest that began at 00:00 has none.
		card.ef(0x0506, new DtcoBytes().u(1, 1).time("2024-03-04T06:00:00Z").u(0, 1).u(0x0D, 1).u(0, 1).u(1000, 3).time("2024-03-05T15:00:00Z").u(1, 1)
				.u(0x11, 1).u(0, 1).u(1500, 3));
		// The ferry is entered at 10:20 during driving, and the expected list marks the rest
		// starting at 10:30, the next activity.
		card.ef(0x0522, new DtcoBytes().time("2024-03-04T10:20:00Z").u(3, 1).zeros(5));
		card.ef(0x0C00, new DtcoBytes().zeros(3)); // a file the parser does not know
		return card.get();
	}

	@Test
	public void cardIsReadIntoItsActivities() {
		final DriverDtcoFile file = new DriverDtcoFile(driverCard());
		// The download time is set here, and the file name takes 20240305_1500 from it.
		file.downloadDateXASL = Date.from(Instant.parse("2024-03-05T15:00:00Z"));

		assertEquals("C_20240305_1500_M_Mustermann_DF00000000001000.ddd", file.getFileName());
		assertEquals("Max", file.getDriverFirstName());
		assertEquals("B-XY 123", file.vehiclesUsed.cardVehicleRecords.get(0).vehicleRegistration.vehicleRegistrationNumber);

		final DriverCardActivityList list = new DriverCardActivityList(file.driverActivityData.cardDriverActivityDriverCardData, file.specificConditions,
				file.places);
		final List<String> activities = new ArrayList<String>();
		for (IDtcoActivity activity : list.getList()) {
			activities.add(activity.getActivityType() + " " + activity.getStartTime().toInstant() + " " + activity.getCountryCode()
					+ (activity.getSpecificConditionType() != null ? " ferry" : ""));
		}
		// the rest over midnight is one activity; the last one lasts until the end of its day
		assertEquals(List.of("BreakRest 2024-03-04T00:00:00Z null", "Driving 2024-03-04T06:00:00Z DE", "BreakRest 2024-03-04T10:30:00Z DE ferry",
				"Driving 2024-03-04T11:15:00Z DE", "Work 2024-03-04T15:00:00Z DE", "BreakRest 2024-03-04T16:00:00Z DE", "Driving 2024-03-05T05:00:00Z DE",
				"BreakRest 2024-03-05T09:30:00Z DE", "Driving 2024-03-05T10:15:00Z DE"), activities);
		// The rest from 16:00 on 04.03 runs through day2's first change at 00:00 and on to 05:00;
		// the last driving from 10:15 ends at midnight.
		assertEquals(Instant.parse("2024-03-06T00:00:00Z"), list.getLast().getEndTime().toInstant());
	}
}
