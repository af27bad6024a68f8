/*
 * Tests the FMS data filters by handing each one a previous and a new FmsData sample and checking,
 * by identity, which of the two comes back. Getting the previous sample back means the new one was
 * rejected, and getting the new one back means it passed. Every filter publishes into the shared
 * events list, so the tests also check which events appear and in what order. The sample helper
 * builds all samples from one fixed base time, so the gaps between samples are exact seconds.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.D8DataFailureFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.D8DataOKFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.OdometerIsZeroFmsErrorEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TotalFuelIsZeroFmsErrorEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The filters an FMS manager puts between two samples (setting FMS_FILTER_DEFINITION) and the
 * events they publish.
 */
@RunWith(RobolectricTestRunner.class)
public class FmsDataFilterTest {

    /**
     * Holds every published event in order of publication; JUnit builds a new test object for each
     * test method, so index 0 is always the first event of the running test.
     */
    final List<IFmsEvent> events = new ArrayList<>();
    /**
     * Base time shared by all samples of one test, so only secondsLater sets the gap between two
     * samples.
     */
    final long now = System.currentTimeMillis();

    FmsData sample(double odometer, double fuel, long secondsLater) {
        FmsData data = new FmsData();
        data.setTotalDistance(odometer);
        data.Total_Fuel_Consumption = fuel;
        // Turns the offset into milliseconds: secondsLater 61 gives now plus 61000 ms, just past
        // the one-minute mark the odometer filter test relies on.
        data.Time_Parsing = new Date(now + secondsLater * 1000);
        return data;
    }

    @Test
    public void odometerJumpsOfTenKilometresAndBackwardJumpsPassOnlyAfterAMinute() {
        JumpingOdometerFmsDataFilter filter = new JumpingOdometerFmsDataFilter(events::add);
        FmsData previous = sample(1000, 50, 0);

        FmsData small = sample(1009.9, 50, 1);
        // A rise of 9.9 km within one second stays under the jump limit and the same object comes
        // back.
        assertSame(small, filter.filter(previous, small));
        // A rise of exactly 10 km after 30 s is rejected and the previous sample comes back, so 10
        // km already counts as a jump.
        assertSame(previous, filter.filter(previous, sample(1010, 50, 30)));
        FmsData later = sample(1010, 50, 61);
        // The same 10 km rise passes once 61 s lie between the samples.
        assertSame(later, filter.filter(previous, later));
        // A drop of only 0.1 km counts as a backward jump and is rejected at 30 s, just like a
        // large forward jump.
        assertSame(previous, filter.filter(previous, sample(999.9, 50, 30)));
        FmsData backLater = sample(999.9, 50, 61);
        assertSame(backLater, filter.filter(previous, backLater));
        // Only the two rejected samples are counted; the three samples that passed are not.
        assertEquals(2, filter.getStatistic().filterCount);
    }

    @Test
    public void zeroCountersAreReplacedByThePreviousSampleWithTheirEvent() {
        FmsDataFilterList filters = new FmsDataFilterList(events::add);
        filters.add(new ZeroOdometerFmsDataFilter(events::add));
        filters.add(new ZeroTotalFuelFmsDataFilter(events::add));
        filters.add(new JumpingOdometerFmsDataFilter(events::add));
        FmsData previous = sample(1000, 50, 0);

        // the later filters see the previous sample, so the zero odometer is no backward jump
        assertSame(previous, filters.filter(previous, sample(0, 50, 1)));
        // A total fuel of zero is rejected the same way; the 0.1 km odometer rise is small enough
        // for the jump filter.
        assertSame(previous, filters.filter(previous, sample(1000.1, 0, 2)));
        FmsData good = sample(1000.2, 50.1, 3);
        // The same previous sample is passed again, so the two rejections left the baseline
        // unchanged.
        assertSame(good, filters.filter(previous, good));

        // Exactly two events means the jump filter published nothing for the zero samples and the
        // good sample raised none.
        assertEquals(2, events.size());
        assertEquals(OdometerIsZeroFmsErrorEvent.class, events.get(0).getClass());
        assertEquals(TotalFuelIsZeroFmsErrorEvent.class, events.get(1).getClass());
    }

    @Test
    public void theD8CheckReportsWhetherTheTachographAnswersButRejectsNothing() {
        D8DataCheckFmsDataFilter filter = new D8DataCheckFmsDataFilter(events::add);
        FmsData withD8 = sample(1000, 50, 0);
        withD8.setD8TotalDistance(1000);
        withD8.D8_TCO_Time = new Date(now);
        FmsData withoutD8 = sample(1000, 50, 0);

        // With the D8 distance and time set, the sample passes and a D8-OK event is published;
        // null is accepted as the previous sample.
        assertSame(withD8, filter.filter(null, withD8));
        // A sample without D8 fields still passes unchanged, but it publishes the failure event.
        assertSame(withoutD8, filter.filter(withD8, withoutD8));
        assertEquals(D8DataOKFmsEvent.class, events.get(0).getClass());
        assertEquals(D8DataFailureFmsEvent.class, events.get(1).getClass());
    }
}
