/*
 * Checks how eco clusters are built from TruckBox FMS data and sent, plus two plain computations
 * on EcoFmsMessage and DefaultEcoCluster. setUp enables the eco module with a 2000 ms maximum
 * cluster length and a minimum driving speed of 5, selects the Bluetooth TruckBox manager, and
 * creates the service. The service tests feed the service's FMS manager directly through
 * processRecievedDataBlock. clustersSent parses every eco message the back-end recorded for DEV1.
 * The service tests check that a cluster goes out only once its period is filled and which
 * odometer, vehicle and duration values it carries, also with the minimum speed removed.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.eco;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.MAC;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.realtime;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.ecofms.EcoFmsMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.backend.standin.Store;
import de.obvitix.mobile.fms.model.DefaultEcoCluster;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The eco manager the running service builds aggregates the TruckBox's FMS data of one
 * cluster period (ECO_DRIVING_MAX_CLUSTER_LENGTH) into an eco cluster and sends it to the back-end
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EcoFmsManagerTest {

    /**
     * The keys tearDown resets, so later test classes sharing this JVM's preferences do not
     * inherit them.
     */
    private static final String[] KEYS = { "WEBSERVICE_URI", "DEVICE_IDENTIFICATION", "VEHICLE", "ECO_MODUL_ENABLED", "ECO_DRIVING_MAX_CLUSTER_LENGTH" };

    Application app;
    BackendStandIn backend;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(0);
        app = ApplicationProvider.getApplicationContext();
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        Vehicle vehicle = new Vehicle();
        vehicle.Id = 3;
        PrefsHelper.saveObject(app, "VEHICLE", vehicle);
        PrefsHelper.savePref(app, "ECO_MODUL_ENABLED", "true");
        // 2000 ms: lines at t0, t0+1 s and t0+2 s span exactly one period, so the cluster closes
        // with the third line.
        PrefsHelper.savePref(app, "ECO_DRIVING_MAX_CLUSTER_LENGTH", "2000");
        PrefsHelper.savePref(app, "ECO_DRIVING_MIN_DRIVING_SPEED", "5");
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

    private List<EcoFmsMessage> clustersSent() {
        // Keeps messages with root eco and parses them in the order the back-end recorded them.
        return backend.store().sent("DEV1").stream().filter(s -> "eco".equals(s.root)).map(EcoFmsManagerTest::read).collect(Collectors.toList());
    }

    private static EcoFmsMessage read(Store.Sent sent) {
        try {
            return (EcoFmsMessage) AbstractMessage.deserializeFromXml(sent.body.trim());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void fmsDataOfOneClusterPeriodIsSentAsEcoCluster() throws Exception {
        TruckBoxFmsManagerBluetooth fms = (TruckBoxFmsManagerBluetooth) service.get().getFmsManger();
        Instant time = Instant.now().truncatedTo(ChronoUnit.SECONDS);

        // The third argument is what the asserts below read back as start and end odometer, rising
        // 0.02 per line.
        fms.processRecievedDataBlock(realtime(time, 72, 1000.0, 400.0, ""));
        fms.processRecievedDataBlock(realtime(time.plusSeconds(1), 72, 1000.02, 400.01, ""));
        // Twenty rounds of idling the main looper with 50 ms sleeps, about 1 s, give a premature
        // send the chance to show before the negative check.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("the period is not over", 0, clustersSent().size());
        // The line at t0+2 s reaches the 2000 ms period and closes the cluster.
        fms.processRecievedDataBlock(realtime(time.plusSeconds(2), 72, 1000.04, 400.02, ""));

        await(() -> clustersSent().size() == 1);
        EcoFmsMessage cluster = clustersSent().get(0);
        // The start odometer comes from the first line and the end from the last: 1000.0 to
        // 1000.04.
        assertEquals(1000.0, cluster.getStartOdometer(), 1e-9);
        assertEquals(1000.04, cluster.getEndOdometer(), 1e-9);
        assertEquals(Integer.valueOf(3), cluster.getVehicleID());
        // The engine runtime spans t0 to t0+2 s, so 2000 ms.
        assertEquals(2000L, cluster.getEngineRuntime().getDuration());
        // the box reports no FMS version (below FMS2) and no cruise control: the details screens show all the driving time as without
        assertEquals(2000L, cluster.getDrivingTimeWithoutCruiseControl().getDuration());
    }

    /** A cluster without FMS version, as the box sends it, gives the figures of the older FMS. */
    @Test
    public void clusterWithoutFmsVersionGivesTheOlderFigures() {
        EcoFmsMessage cluster = new EcoFmsMessage();
        // Only this distance is set, so the best-version getter must return this 1.5 when no FMS
        // version is present.
        cluster.setDistanceInCoastingMode(1.5);
        assertEquals(1.5, cluster.getDistanceInCoastingModeBestFmsVersion(), 1e-9);
    }

    /** A copy of a cluster gives the figures of its own values, the original keeps its own. */
    @Test
    public void copiedClusterGivesItsOwnTotals() {
        // Constructed with null; only the two odometers matter here.
        DefaultEcoCluster cluster = new DefaultEcoCluster(null);
        cluster.startOdometer = 1000.0;
        cluster.endOdometer = 1010.0;
        // The copy's end is changed after cloning: the copy gives 1025 - 1000 = 25 and the
        // original 1010 - 1000 = 10, so the two do not share these fields.
        DefaultEcoCluster copy = (DefaultEcoCluster) cluster.getClonedCluster();
        copy.endOdometer = 1025.0;
        assertEquals(25.0, copy.getTotalDistance(), 1e-9);
        assertEquals(10.0, cluster.getTotalDistance(), 1e-9);
    }

    @Test
    public void withoutAMinimumDrivingSpeedTheEngineRuntimeIsStillCounted() throws Exception {
        // Removed after the service was created, so the setting is absent while the lines below
        // are processed.
        PrefsHelper.resetPref(app, "ECO_DRIVING_MIN_DRIVING_SPEED");
        TruckBoxFmsManagerBluetooth fms = (TruckBoxFmsManagerBluetooth) service.get().getFmsManger();
        Instant time = Instant.now().truncatedTo(ChronoUnit.SECONDS);

        // Three lines one second apart, with odometers 1000.00, 1000.02 and 1000.04, fill the 2000
        // ms period as in the first test.
        for (int i = 0; i < 3; i++) {
            fms.processRecievedDataBlock(realtime(time.plusSeconds(i), 72, 1000.0 + 0.02 * i, 400.0 + 0.01 * i, ""));
        }

        await(() -> clustersSent().size() == 1);
        // Without a minimum speed the runtime still covers t0 to t0+2 s, 2000 ms.
        assertEquals(2000L, clustersSent().get(0).getEngineRuntime().getDuration());
    }
}
