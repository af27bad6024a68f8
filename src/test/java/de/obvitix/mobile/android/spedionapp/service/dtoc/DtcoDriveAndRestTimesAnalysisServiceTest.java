/*
 * Checks the drive and rest times analysis end to end. setUp configures a TruckBox over Bluetooth,
 * enables the module and creates the processing service. The test gives a driver card built by
 * driverCard to the remote download manager's listeners and feeds the box realtime lines carrying
 * driver 1's work state. It then reads the result and activity list that the service's analysis
 * keeps. The card is built relative to the current time, so the expected remaining driving time
 * holds at any hour of the day.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.MAC;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.realtime;
import static de.obvitix.mobile.dtco.file.DtcoBytes.BREAK_REST;
import static de.obvitix.mobile.dtco.file.DtcoBytes.DRIVING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.AbstractPassiveRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.DTCOConnectionState;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.file.DtcoBytes;
import de.obvitix.mobile.dtco.file.driver.DriverDtcoFile;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The analysis service the running service builds takes the driver card the remote
 * download brings, analyses its activities for the screens, and extends them from the work state
 * the TruckBox reads off the tachograph (D8).
 */
@RunWith(RobolectricTestRunner.class)
public class DtcoDriveAndRestTimesAnalysisServiceTest {

    /**
     * Preferences reset in tearDown.
     */
    private static final String[] KEYS = { "WEBSERVICE_URI", "DEVICE_IDENTIFICATION", "DRIVE_AND_REST_TIMES_MODUL_ENABLED" };

    Application app;
    BackendStandIn backend;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(0);
        app = ApplicationProvider.getApplicationContext();
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        PrefsHelper.savePref(app, "DRIVE_AND_REST_TIMES_MODUL_ENABLED", "true");
        PrefsHelper.savePref(app, "FMS_MANAGER_TYPE", "TruckBoxFmsManagerBluetooth");
        PrefsHelper.savePref(app, "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER", MAC);
        PrefsHelper.savePref(app, "FMS_DATA_TIMEOUT_IN_MILLISEC", "60000");
        service = Robolectric.buildService(DataProcessingService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        backend.stop();
        for (String key : KEYS) {
            PrefsHelper.resetPref(app, key);
        }
    }

    private static byte[] dayRecord(int previousLength, LocalDate day, int[]... changes) {
        // Chains previousLength, then 12 + 2 * changes.length (14 for one change, 16 for two),
        // then midnight UTC of day and two fixed values, followed by one change for each
        // {activity, minute} pair in the given order.
        DtcoBytes record = new DtcoBytes().u(previousLength, 2).u(12 + 2 * changes.length, 2).time(day + "T00:00:00Z").u(0x0001, 2).u(100, 2);
        for (int[] change : changes) {
            record.change(change[0], change[1]);
        }
        return record.get();
    }

    /**
     * A driver card of yesterday and today (UTC): at rest until the driving that started at the
     * given minute, still going on.
     */
    static byte[] driverCard(Instant drivingStart) {
        ZonedDateTime start = drivingStart.atZone(ZoneOffset.UTC);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // Minute of the day in UTC: a start at 14:37 gives 877.
        int minute = start.getHour() * 60 + start.getMinute();
        boolean startsToday = start.toLocalDate().equals(today);
        // Yesterday rests from minute 0, and if driving began yesterday it also drives from
        // minute.
        byte[] day1 = startsToday ? dayRecord(0, today.minusDays(1), new int[] { BREAK_REST, 0 })
                : dayRecord(0, today.minusDays(1), new int[] { BREAK_REST, 0 }, new int[] { DRIVING, minute });
        // Today: if driving began today after midnight, the driver rests from 0 and drives from
        // minute; otherwise (driving began yesterday, or exactly at 00:00 today) the driver drives
        // from 0.
        byte[] day2 = startsToday && minute > 0 ? dayRecord(day1.length, today, new int[] { BREAK_REST, 0 }, new int[] { DRIVING, minute })
                : dayRecord(day1.length, today, new int[] { DRIVING, 0 });
        // Both records are copied to the start of a 60-byte array, and the remaining bytes stay
        // zero.
        byte[] ring = new byte[60];
        byte[] both = new DtcoBytes().bytes(day1).bytes(day2).get();
        System.arraycopy(both, 0, ring, 0, both.length);
        DtcoBytes card = new DtcoBytes();
        card.ef(0x0002, new DtcoBytes().zeros(25));
        card.ef(0x0501, new DtcoBytes().u(1, 1).u(0, 2).u(1, 1).u(1, 1).u(ring.length, 2).u(1, 2).u(2, 1));
        card.ef(0x0520, new DtcoBytes().u(0x0D, 1).text("DF00000000001000", 16).name("KBA", 36).time("2020-01-01T00:00:00Z")
                .time("2020-01-01T00:00:00Z").time("2030-01-01T00:00:00Z").name("Mustermann", 36).name("Max", 36).u(0x19800115, 4).text("de", 2));
        card.ef(0x0502, new DtcoBytes().zeros(6 * 24));
        card.ef(0x0503, new DtcoBytes().zeros(2 * 24));
        // day1.length is passed next to the array, the same value that day2 carries as its
        // previous length.
        card.ef(0x0504, new DtcoBytes().u(0, 2).u(day1.length, 2).bytes(ring));
        card.ef(0x0505, new DtcoBytes().u(0, 2).u(1000, 3).u(1500, 3).time("2024-03-04T06:00:00Z").time("2024-03-05T15:00:00Z").u(0x0D, 1)
                .name("B-XY 123", 14).u(0x1234, 2));
        card.ef(0x0506, new DtcoBytes().u(1, 1).time("2024-03-04T06:00:00Z").u(0, 1).u(0x0D, 1).u(0, 1).u(1000, 3).time("2024-03-05T15:00:00Z").u(1, 1)
                .u(0x11, 1).u(0, 1).u(1500, 3));
        card.ef(0x0522, new DtcoBytes().time("2024-03-04T10:20:00Z").u(3, 1).zeros(5));
        return card.get();
    }

    /** A realtime line of the box with the tachograph's (D8) work state of driver 1. */
    private static String d8Line(Instant time, ActivityType driver1) {
        // driver1 starts with the ordinal of the given ActivityType, so the line reports that
        // state; driver2 is fixed at [7,0,0].
        String d8 = ",\"d8\":{\"timestamp\":\"" + time + "\",\"tco1\":{\"vehSpeed\":0,\"driver1\":[" + driver1.ordinal() + ",1,0],"
                + "\"driver2\":[7,0,0]},\"td\":{\"td\":\"" + time + "\"}}";
        // Builds the line with the box test's realtime helper; the replace adds "d8":"0x01" right
        // after the tires entry.
        return realtime(time, 0, 1000, 400, d8).replace("\"tires\":\"0x01\"", "\"tires\":\"0x01\",\"d8\":\"0x01\"");
    }

    @Test
    public void downloadedCardIsAnalysedForTheScreensAndTheTachographsWorkStateExtendsIt() throws Exception {
        DtcoDriveAndRestTimesAnalysisService analysis = service.get().getDtcoDriveAndRestTimesAnalysisService();
        // Seconds are dropped here, and minutes for the card's driving start, because driverCard
        // records the start only as a minute of the day.
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        DriverDtcoFile file = new DriverDtcoFile(driverCard(now.minus(2, ChronoUnit.HOURS).truncatedTo(ChronoUnit.MINUTES)));
        file.downloadDateXASL = Date.from(now);

        // the box is connected and the tachograph reports driver 1 driving
        TruckBoxFmsManagerBluetooth fms = (TruckBoxFmsManagerBluetooth) service.get().getFmsManger();
        // The box line reports driver 1 driving at now, before the card reaches the analysis.
        fms.processRecievedDataBlock(d8Line(now, ActivityType.Driving));
        // what the remote download does with a card it has downloaded
        ((AbstractPassiveRemoteDownloadManager) service.get().getDtcoRemoteDownloadManager()).notifyListeners(file, null);

        // Waits until the analysis has produced a result for driver 1.
        await(() -> analysis.getDriver1Result() != null);
        IDtcoAnalysisResult result = analysis.getDriver1Result();
        assertEquals("Mustermann", result.getDriverLastName());
        assertEquals(DTCOConnectionState.CONNECTED, result.getConnectionState());
        // 2 h driven after the rest: 2.5 h left until the 45 min break
        long untilBreak = result.getDrivingPause().getDurationUntilNextRest().getDuration();
        // 4.5 h of driving less the 2 h already driven leaves 150 min; 2 min of leeway covers the
        // truncation and the time spent waiting.
        assertTrue("" + untilBreak, Math.abs(untilBreak - 150 * 60000L) <= 120000L);

        // the tachograph reports driver 1 at rest
        Instant rest = now.plusSeconds(1);
        // One second after now, so the rest starts after the driving line.
        fms.processRecievedDataBlock(d8Line(rest, ActivityType.BreakRest));

        // Waits for a new result object, not the one checked above, whose last activity is the
        // rest.
        await(() -> analysis.getDriver1Result() != result && analysis.getDriver1Result().getLastActivity().getActivityType() == ActivityType.BreakRest);
        IDtcoActivity last = analysis.getDriverActivityList().getLast();
        // The last activity in the list comes from the box line, as isD8 shows, and starts at that
        // line's time.
        assertTrue(last.isD8());
        assertEquals(Date.from(rest), last.getStartTime());
    }
}
