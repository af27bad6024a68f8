/*
 * Builds vehicle unit downloads with DtcoBytes in the first generation and both second generation
 * forms, and decodes them with VehicleDtcoFile. It checks the file name, the device info and the
 * first day's activity changes, plus the messages for malformed input. The default zone is UTC
 * during each test.
 */
package de.obvitix.mobile.dtco.file.vehicle;

import static de.obvitix.mobile.dtco.file.DtcoBytes.BREAK_REST;
import static de.obvitix.mobile.dtco.file.DtcoBytes.DRIVING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.file.DtcoBytes;
import de.obvitix.mobile.dtco.file.vehicle.parts.actvities.ActivitiesVehicleDtcoData;
import de.obvitix.mobile.dtco.file.vehicle.parts.actvities.ActivitiesVehicleDtcoDataGen2;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VehicleDtcoFileTest {

	/**
	 * Download time, registration and VIN as encoded in each built file; second generation names
	 * add _Gen2 or _Gen2v2.
	 */
	private static final String NAME = "M_20240305_1500_B-XY 123_WDB9630321L123456";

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

	/** Manufacturer name and address, part and serial number, software version and installation, manufacturing date. */
	private static DtcoBytes vuIdentification(String manufacturer, String partNumber, String version) {
		// Shared by both generations; the second generation builder appends more fields after it.
		return new DtcoBytes().name(manufacturer, 36).name("Street 1", 36).text(partNumber, 16).zeros(8).text(version, 4).time("2020-01-01T00:00:00Z")
				.time("2019-01-01T00:00:00Z");
	}

	@Test
	public void firstGenerationFileIsRead() {
		final DtcoBytes f = new DtcoBytes();
		// Each part opens with a two-byte tag, 0x7601 to 0x7605, and here ends with 128 zero
		// bytes.
		f.u(0x7601, 2).zeros(2 * 194).text("WDB9630321L123456", 17).u(0x0D, 1).name("B-XY 123", 14).time("2024-03-05T15:00:00Z")
				.time("2024-01-01T00:00:00Z").time("2024-03-05T15:00:00Z").u(0, 1).zeros(58).u(1, 1).zeros(98).u(0, 1).zeros(128);
		// Day 04.03.2024 has two changes, rest at minute 0 and driving at 360, which the test
		// reads back as 06:00.
		f.u(0x7602, 2).time("2024-03-04T00:00:00Z").u(1000, 3).u(0, 2).u(2, 2).change(BREAK_REST, 0).change(DRIVING, 360).u(0, 1).u(0, 2).zeros(128);
		f.u(0x7603, 2).u(0, 1).u(1, 1).zeros(83).zeros(9).u(0, 1).u(0, 1).zeros(128);
		f.u(0x7604, 2).u(1, 2).zeros(64).zeros(128);
		f.u(0x7605, 2).bytes(vuIdentification("VDO", "1381.1234567890", "0405").text("e1-123", 8).get()).zeros(20).u(0, 1).zeros(128);
		final VehicleDtcoFile file = new VehicleDtcoFile(f.get());

		assertEquals(NAME + ".ddd", file.getFileName());
		// getFileName works before decode, while the activities and device info are read after it.
		file.decode();
		assertEquals("Manufacturer=VDO;PartNumber=1381.1234567890;SoftwareVersion=0405", file.getDtcoDeviceInfo().toString());
		final ActivitiesVehicleDtcoData day = (ActivitiesVehicleDtcoData) file.getVehicleData().Activities.get(0);
		assertEquals(ActivityType.Driving, day.activityChangeInfos.get(1).activity);
		assertEquals("06:00", day.activityChangeInfos.get(1).startTime);
	}

	/** A second generation file (version 2 adds the registration nation, border crossings, load/unload and the digital map). */
	private static byte[] secondGenerationFile(boolean version2, int activityChangeSize) {
		// Each part's tag is 0x76 followed by trep plus the part number 1, 2 or 5; trep 0x30 is
		// what yields the _Gen2v2 name.
		final int trep = version2 ? 0x30 : 0x20;
		final DtcoBytes f = new DtcoBytes().u(0x76, 1).u(trep + 1, 1);
		// Each array header gives type, record size and count; count 0 with null data writes an
		// empty array, header only.
		f.records(0x04, 3, 1, new DtcoBytes().zeros(3)).records(0x0F, 2, 1, new DtcoBytes().zeros(2));
		f.records(0x0A, 17, 1, new DtcoBytes().text("WDB9630321L123456", 17));
		// Version 2 stores the registration with a nation byte in front, 15 bytes under type 0x24;
		// version 1 stores 14 bytes under 0x0B.
		if (version2) {
			f.records(0x24, 15, 1, new DtcoBytes().u(0x0D, 1).name("B-XY 123", 14));
		} else {
			f.records(0x0B, 14, 1, new DtcoBytes().name("B-XY 123", 14));
		}
		f.records(0x03, 4, 1, new DtcoBytes().time("2024-03-05T15:00:00Z")).records(0x13, 8, 1, new DtcoBytes().zeros(8));
		f.records(0x02, 1, 1, new DtcoBytes().zeros(1)).records(0x14, 59, 1, new DtcoBytes().zeros(59)).records(0x10, 99, 0, null).records(0x11, 32, 0, null);
		f.records(0x08, 64, 1, new DtcoBytes().zeros(64));

		f.u(0x76, 1).u(trep + 2, 1);
		f.records(0x06, 4, 1, new DtcoBytes().time("2024-03-04T00:00:00Z")).records(0x05, 3, 1, new DtcoBytes().zeros(3)).records(0x0D, 131, 0, null);
		// The announced size comes from the caller, while each change is always written as 2
		// bytes, so 3 makes the sizes disagree.
		f.records(0x01, activityChangeSize, 2, new DtcoBytes().change(BREAK_REST, 0).change(DRIVING, 360));
		f.records(0x1C, 29, 0, null).records(0x16, 22, 0, null).records(0x09, 5, 1, new DtcoBytes().time("2024-03-04T10:00:00Z").u(3, 1));
		if (version2) {
			f.records(0x22, 10, 0, null).records(0x23, 10, 0, null);
		}
		f.records(0x08, 64, 1, new DtcoBytes().zeros(64));

		f.u(0x76, 1).u(trep + 5, 1);
		// The record size is taken from the built bytes, so the 12-byte text added for version 2
		// keeps header and data in step.
		final DtcoBytes identification = vuIdentification("Stoneridge", "2400.1234", "0700").text("e5-0001", 16).u(2, 1).u(0, 1);
		if (version2) {
			identification.text("MAP1", 12);
		}
		f.records(0x19, identification.size(), 1, identification).records(0x20, 28, 1, new DtcoBytes().zeros(28)).records(0x21, 28, 0, null);
		f.records(0x0C, version2 ? 260 : 212, 1, new DtcoBytes().zeros(version2 ? 260 : 212)).records(0x0E, 45, 1, new DtcoBytes().zeros(45));
		f.records(0x17, 20, 1, new DtcoBytes().zeros(20)).records(0x1F, 87, 1, new DtcoBytes().zeros(87)).records(0x08, 64, 1, new DtcoBytes().zeros(64));
		return f.get();
	}

	@Test
	public void secondGenerationFilesAreRead() {
		// Both second generation forms go through the same checks.
		for (boolean version2 : new boolean[] { false, true }) {
			final VehicleDtcoFile file = new VehicleDtcoFile(secondGenerationFile(version2, 2));

			assertEquals(NAME + (version2 ? "_Gen2v2" : "_Gen2") + ".ddd", file.getFileName());
			file.decode();
			assertEquals("Manufacturer=Stoneridge;PartNumber=2400.1234;SoftwareVersion=0700", file.getDtcoDeviceInfo().toString());
			final ActivitiesVehicleDtcoDataGen2 day = (ActivitiesVehicleDtcoDataGen2) file.getVehicleData().Activities.get(0);
			assertEquals(ActivityType.Driving, day.VuActivityDailyRecordArray.records.get(1).activity);
		}
	}

	@Test
	public void malformedFilesAreRejected() {
		// Three bytes contain no vehicle unit part, and the message reports their count.
		final IllegalArgumentException noVehicleUnit = assertThrows(IllegalArgumentException.class, () -> new VehicleDtcoFile(new byte[] { 1, 2, 3 }).decode());
		assertEquals("No vehicle unit part found in 3 bytes", noVehicleUnit.getMessage());

		// technical data where the identification records belong
		final DtcoBytes wrongType = new DtcoBytes().u(0x7625, 2).records(0x20, 28, 1, new DtcoBytes().zeros(28));
		// The tag 0x7625 opens the identification part, which expects type 0x19 (25) but gets 0x20
		// (32).
		final IllegalArgumentException type = assertThrows(IllegalArgumentException.class, () -> new VehicleDtcoFile(wrongType.get()).decode());
		assertEquals("Wrong record type at VuIdentificationGen2. Expected:25 Detected:32", type.getMessage());

		// activity changes announced with 3 bytes each
		final IllegalArgumentException size = assertThrows(IllegalArgumentException.class, () -> new VehicleDtcoFile(secondGenerationFile(false, 3)).decode());
		// The message pairs the announced size 3 with the 2 bytes decoded per change.
		assertEquals("Wrong record size at ActivityChangeInfo. Expected:3 Decodes:2", size.getMessage());
	}
}
