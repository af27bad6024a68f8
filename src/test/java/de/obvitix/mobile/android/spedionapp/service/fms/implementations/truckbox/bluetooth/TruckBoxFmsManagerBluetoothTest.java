/*
 * Runs the DataProcessingService under Robolectric with settings that select the TruckBox
 * Bluetooth FMS manager, with a TruckBoxStandIn object playing the box on the shadow Bluetooth
 * adapter. setUp saves the preferences, creates the box and then the service, and reads back the
 * manager the service built. The static helpers connect, await and realtime are public so other
 * tests can reuse them. await is also imported by the GPS test. One test sends two realtime lines
 * and checks the listener and eco figures. The other feeds unreadable text straight to the manager
 * and checks that an error is raised and the last data is kept.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.eco.EcoFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.ParserErrorFmsErrorEvent;
import de.obvitix.mobile.devices.standin.TruckBoxStandIn;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The TruckBox over Bluetooth, as the DataProcessingService builds it from the settings, against
 * the box stand-in (a box without login): discovery, connection, realtime data.
 */
@RunWith(RobolectricTestRunner.class)
public class TruckBoxFmsManagerBluetoothTest {

    /**
     * Public so that other tests can create a box under the same adapter address.
     */
    public static final String MAC = "00:11:22:33:44:55";

    Application app;
    TruckBoxStandIn box;
    ServiceController<DataProcessingService> service;
    TruckBoxFmsManagerBluetooth fms;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The adapter must be enabled, or the manager cannot start discovery.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrefsHelper.savePref(app, "FMS_MANAGER_TYPE", "TruckBoxFmsManagerBluetooth");
        // The box is created with the same address as this preference, so the manager finds the
        // box it is set to.
        PrefsHelper.savePref(app, "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER", MAC);
        PrefsHelper.savePref(app, "FMS_DATA_TIMEOUT_IN_MILLISEC", "60000");
        box = new TruckBoxStandIn(MAC);
        service = Robolectric.buildService(DataProcessingService.class).create();
        // The cast works only because FMS_MANAGER_TYPE selects this manager class.
        fms = (TruckBoxFmsManagerBluetooth) service.get().getFmsManger();
    }

    @After
    public void tearDown() {
        // The service is destroyed before the box is stopped.
        service.destroy();
        box.stop();
    }

    /**
     * Lets the app find the box stand-in and waits for the Bluetooth connection.
     */
    public static void connect(Application app, TruckBoxStandIn box, TruckBoxFmsManagerBluetooth fms) {
        // The box announces itself only once discovery is running, so the announcement reaches it.
        await(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        box.announce(app);
        // This waits for the Bluetooth connection alone, not for any login check.
        await(fms::isConnectedWithoutAuthCheck);
    }

    /**
     * Waits while the main looper's clock runs (100 ms a round).
     */
    public static void await(BooleanSupplier condition) {
        // The 15 s limit is wall-clock time; when it is exceeded, the assertion fails with "timed
        // out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper clock on by 100 ms and runs the tasks due, then
            // sleeps 20 ms of real time so background threads can progress. Looper time therefore
            // runs about five times faster than real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A realtime line of the box: box clock and FMS values of the same second.
     */
    public static String realtime(Instant time, double speed, double odometer, double fuel, String extra) {
        // The box clock and the FMS timestamp are the same time, so the line is never behind.
        // speed, odometer and fuel go into wheelSpeed, vehDist and fuelUsed, and the serial TB7
        // and an engine speed of 1200 are fixed. extra is placed inside the outer object.
        return "{\"datatype\":\"realtime\",\"stat\":{\"sys\":{\"time\":\"" + time + "\",\"sys_vers\":\"3.2\",\"s/n\":\"TB7\","
                + "\"ignition_on\":true},\"valid\":{\"fms\":\"0x01\",\"tires\":\"0x01\"}},\"fms\":{\"timestamp\":\"" + time + "\","
                + "\"ccvs\":{\"wheelSpeed\":" + speed + ",\"stats\":[0,0,0,0,0]},\"vdhr\":{\"vehDist\":" + odometer + "},"
                + "\"hrlfc\":{\"fuelUsed\":" + fuel + "},\"eec1\":{\"engSpeed\":1200}}" + extra + "}";
    }

    @Test
    public void realtimeLinesOfTheBoxReachTheFmsListenersAndTheEcoFigures() throws Exception {
        // the eco manager first, so it has a sample when the test hears of it
        List<IAggregatedEcoFmsCluster> eco = new CopyOnWriteArrayList<>();
        EcoFmsManager ecoFmsManager = new EcoFmsManager(service.get().getMainProcessingLogic(), fms, service.get(), eco::add);
        PrefsHelper.savePref(app, "ECO_DRIVING_MIN_DRIVING_SPEED", "5");
        ecoFmsManager.start();
        List<FmsData> received = new CopyOnWriteArrayList<>();
        fms.registerFmsDataListener(new IFmsDataListener() {
            @Override
            public void onFmsDataChange(FmsData fmsData) {
                if (fmsData != null) {
                    received.add(fmsData.getClone());
                }
            }

            @Override
            public void onFmsDataTimeout() {
            }
        });

        connect(app, box, fms);
        // Whole seconds, so the two lines are exactly one second apart.
        Instant time = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        box.send(realtime(time, 80.5, 1000.0, 400.0, ""));
        // One second later: the odometer is up 0.02 and the fuel up 0.01.
        box.send(realtime(time.plusSeconds(1), 81.0, 1000.02, 400.01, ""));
        await(() -> received.size() == 2);
        // Closing the cluster hands it to eco::add, which fills eco.get(0).
        ecoFmsManager.finishCurrentCluster(null);

        assertEquals(80.5, received.get(0).getVehicleSpeed(), 1e-9);
        assertEquals(1000.02, received.get(1).getTotalDistance(), 1e-9);
        assertEquals(400.01, received.get(1).Total_Fuel_Consumption, 1e-9);
        // The serial comes from the s/n field of the line's system status.
        assertEquals("TB7", received.get(1).Fms_Adapter_Serial);
        // a box without login counts as logged in once its data comes
        assertTrue(fms.isConnected());
        // 0.02 is 1000.02 minus 1000.0, and 1000 ms of engine runtime is the one second between
        // the two box timestamps.
        assertEquals(0.02, eco.get(0).getDistance(), 1e-9);
        assertEquals(1000L, eco.get(0).getEngineRuntime().getDuration());
    }

    @Test
    public void aLineTheParserCannotReadRaisesAParserErrorAndKeepsTheLastData() {
        List<IFmsEvent> events = new CopyOnWriteArrayList<>();
        fms.registerErrorEventListener(events::add);
        // processRecievedDataBlock is called directly, without connecting, so the line goes
        // straight to parsing; it sets the odometer to 2000.
        fms.processRecievedDataBlock(realtime(Instant.now().truncatedTo(ChronoUnit.SECONDS), 50, 2000, 100, ""));

        // JSON that breaks off in the middle cannot be parsed.
        fms.processRecievedDataBlock("{\"datatype\":\"realtime\",\"stat\":{\"sys\":");

        assertTrue(events.get(events.size() - 1) instanceof ParserErrorFmsErrorEvent);
        // The odometer of 2000 from the valid line survives the failed one.
        assertEquals(2000, fms.getFmsData().getTotalDistance(), 1e-9);
    }
}
