/*
 * Tests TruckBoxFmsParser by feeding it JSON realtime lines and reading both the returned FmsData
 * and the events it publishes into a shared list. The line helper sets the box clock and the FMS
 * timestamp separately, so the lag between them can be chosen. Optional GNSS content can be
 * appended to the line as well. Tyre records are turned into a level and a code by the static
 * SetTireState and then checked.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.obvitix.mobile.android.spedionapp.model.tire.TireStateCode;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.ParserOKFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxGPSFailureEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxGPSOKEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxIgnitionEvent;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the realtime lines of the TruckBox become FMS data and events: data more than 10 s behind
 * the box clock is dropped, the GNSS state is reported, and the Conti tyre states give the alarm
 * levels.
 */
@RunWith(RobolectricTestRunner.class)
public class TruckBoxFmsParserTest {

    final List<IFmsEvent> events = new ArrayList<>();
    /**
     * The event sink appends to events; both boolean flags are false in every test here.
     */
    final TruckBoxFmsParser parser = new TruckBoxFmsParser(events::add, false, false);
    /**
     * Truncated to whole seconds, so the time prints without a fraction and offsets such as
     * minusSeconds(10) are exact.
     */
    final Instant box = Instant.now().truncatedTo(ChronoUnit.SECONDS);

    String line(Instant fmsTime, String gnss) {
        // The gnss argument is placed inside the outer object, so callers pass either an empty
        // string or text that starts with a comma.
        return "{\"stat\":{\"sys\":{\"time\":\"" + box + "\",\"ignition_on\":true},\"valid\":{\"fms\":\"0x01\",\"gnss\":\"0x01\"}},"
                + "\"fms\":{\"timestamp\":\"" + fmsTime + "\",\"vdhr\":{\"vehDist\":1000.0}}" + gnss + "}";
    }

    <T> List<T> eventsOf(Class<T> type) {
        // Keeps the matching events in publication order, so get(0) is the earliest one of that
        // type.
        List<T> found = new ArrayList<>();
        for (IFmsEvent event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    @Test
    public void dataMoreThanTenSecondsBehindTheBoxClockIsDroppedButTheStateStillReported() {
        // An FMS timestamp 11 s behind the box clock returns null and publishes no ParserOK event,
        // but the ignition state is still reported.
        assertNull(parser.parseFmsData(line(box.minusSeconds(11), "")));
        assertTrue(eventsOf(ParserOKFmsEvent.class).isEmpty());
        assertTrue(eventsOf(TruckboxIgnitionEvent.class).get(0).ignitionOn);

        // At exactly 10 s behind, the line is accepted, so the limit includes 10 s.
        FmsData data = parser.parseFmsData(line(box.minusSeconds(10), ""));
        assertEquals(1000.0, data.getTotalDistance(), 1e-9);
        assertEquals(1, eventsOf(ParserOKFmsEvent.class).size());
    }

    @Test
    public void aGnssStateWithoutPositionIsAFailureWithTheSatelliteCount() {
        // A GNSS block with only a satellite count and no position gives a failure event that
        // carries the count.
        parser.parseFmsData(line(box, ",\"gnss\":{\"timestamp\":\"" + box + "\",\"sat\":{\"nosv\":2}}"));
        // A GNSS block with a position gives the OK event.
        parser.parseFmsData(line(box, ",\"gnss\":{\"timestamp\":\"" + box + "\",\"pos\":{\"lat\":52.5,\"lon\":13.4}}"));

        assertEquals("Number of satellites:2", eventsOf(TruckboxGPSFailureEvent.class).get(0).msg);
        assertEquals(1, eventsOf(TruckboxGPSOKEvent.class).size());
    }

    static TireStateForProcessing tire(Integer... states) {
        TireStateForProcessing tire = new TireStateForProcessing();
        // SetTireState fills the tyre passed in from the list of state values.
        TruckBoxFmsParser.SetTireState(tire, Arrays.asList(states));
        return tire;
    }

    @Test
    public void contiTyreStatesGiveTheAlarmLevels() {
        // In a five-value record, the last value decides the result here: 4 gives ERROR with
        // LOW_PRESSURE, 3 gives WARNING, and 2 gives OK.
        assertEquals(TireStateLevel.ERROR, tire(2, 0, 0, 0, 4).stateLevel);
        assertEquals(TireStateCode.LOW_PRESSURE, tire(2, 0, 0, 0, 4).stateCode);
        assertEquals(TireStateLevel.WARNING, tire(2, 0, 0, 0, 3).stateLevel);
        assertEquals(TireStateLevel.OK, tire(2, 0, 0, 0, 2).stateLevel);
        // a shorter record: the tyre status tells of a leak
        assertEquals(TireStateCode.LOW_PRESSURE, tire(2, 1).stateCode);
        assertEquals(TireStateLevel.ERROR, tire(2, 1).stateLevel);
    }

    @Test
    public void aFullRecordAlsoTellsOfALeakOrALowSensorBattery() {
        // The second value 1 gives ERROR even though the last value is 2; a third value of 2 gives
        // WARNING.
        assertEquals(TireStateLevel.ERROR, tire(2, 1, 0, 0, 2).stateLevel);
        assertEquals(TireStateLevel.WARNING, tire(2, 0, 2, 0, 2).stateLevel);
    }
}
