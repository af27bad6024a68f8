/*
 * Runs the DataProcessingService under Robolectric with settings that select the GPS-based FMS
 * manager. Location fixes go in through the shadow LocationManager, and the test checks what
 * reaches a registered FMS data listener and an EcoFmsManager. setUp saves all preferences before
 * the service is created, so the manager is built from them. The fix helper waits until a GPS
 * listener is registered, simulates a location, and then waits until GpsPositionCache holds a new
 * position object. Two fixes one second apart give the speed, motion, connection and eco driving
 * time that the test asserts.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.eco.EcoFmsManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The GPS-based FMS manager, as the DataProcessingService builds it from the settings, fed by the
 * app's GPS cache from the location manager.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsBasedFmsManagerTest {

    Application app;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // The location permission is granted before the service is created, because it requests
        // GPS updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // These values must be stored before create(), since setUp creates the service right
        // afterwards.
        PrefsHelper.savePref(app, "FMS_MANAGER_TYPE", "GpsBasedFmsManager");
        PrefsHelper.savePref(app, "FMS_DATA_TIMEOUT_IN_MILLISEC", "60000");
        // The fix helper reports 5 m accuracy, well inside this 50 m limit.
        PrefsHelper.savePref(app, "GPS_MIN_REQUIRED_ACCURACY_IN_METER", "50");
        // The same 1000 ms poll interval on power and on battery makes the charging state
        // irrelevant; it matches the one-second step between the two fixes.
        PrefsHelper.savePref(app, "GPS_POLL_INTERVAL_ON_POWER", "1000");
        PrefsHelper.savePref(app, "GPS_POLL_INTERVAL_ON_BATTERY", "1000");
        PrefsHelper.savePref(app, "ECO_DRIVING_MIN_DRIVING_SPEED", "5");
        service = Robolectric.buildService(DataProcessingService.class).create();
    }

    @After
    public void tearDown() {
        // Destroying the service stops its work, so the next test starts with a new service.
        service.destroy();
    }

    /**
     * A GPS fix from the location manager, waited for until the app's GPS cache took it.
     */
    public static SerializableLocation fix(Context context, double latitude, double longitude, float speedInMeterPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speedInMeterPerSecond);
        // 5 m accuracy stays within the GPS_MIN_REQUIRED_ACCURACY_IN_METER of 50 that setUp saves.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // The fix carries both a wall-clock time and an elapsed-realtime timestamp taken now.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Keeps the cached object so the second wait can spot a replacement by reference, even
        // when the position values are equal.
        SerializableLocation before = GpsPositionCache.getInstance().getLastPosition();
        ShadowLocationManager locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Waits until the service has registered a GPS listener, because a location simulated
        // before that would reach no listener.
        await(() -> !locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        locationManager.simulateLocation(location);
        await(() -> GpsPositionCache.getInstance().getLastPosition() != before);
        return GpsPositionCache.getInstance().getLastPosition();
    }

    @Test
    public void gpsFixesReachTheFmsListenersAndTheEcoFigures() throws Exception {
        // the eco manager first, so it has a sample when the test hears of it
        List<IAggregatedEcoFmsCluster> eco = new CopyOnWriteArrayList<>();
        // The eco manager is built on the service's processing logic and FMS manager, and eco::add
        // collects each cluster it hands out.
        EcoFmsManager ecoFmsManager = new EcoFmsManager(service.get().getMainProcessingLogic(), service.get().getFmsManger(), service.get(), eco::add);
        ecoFmsManager.start();
        List<FmsData> received = new CopyOnWriteArrayList<>();
        service.get().getFmsManger().registerFmsDataListener(new IFmsDataListener() {
            @Override
            public void onFmsDataChange(FmsData fmsData) {
                if (fmsData != null) {
                    // Stores a clone, so later assertions see the values as they were at this
                    // notification.
                    received.add(fmsData.getClone());
                }
            }

            @Override
            public void onFmsDataTimeout() {
            }
        });

        fix(app, 52.5, 13.4, 20f);
        // The first fix must produce exactly one notification before the second fix is sent.
        await(() -> received.size() == 1);
        // a second later, on the device clock and on the looper clock the GPS poll interval runs on
        Thread.sleep(1000);
        // Moves the looper clock forward by the same second the thread slept, so the poll interval
        // has passed on both clocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fix(app, 52.5002, 13.4, 20f);
        await(() -> received.size() == 2);
        // Closing the open cluster hands it to eco::add, which fills eco.get(0) for the assertions
        // below.
        ecoFmsManager.finishCurrentCluster(null);

        FmsData last = received.get(received.size() - 1);
        // 72.0 is the fix speed of 20 m/s times 3.6, in km/h.
        assertEquals(72.0, last.getVehicleSpeed(), 0.01);
        assertTrue(last.TCO_Motion_Detected);
        assertTrue(last.isConnected());
        // The one second between the two fixes gives at least 1000 ms of driving time.
        assertTrue(eco.get(0).getDrivingTime().getDuration() >= 1000);
        // the GPS gives no odometer: the eco screen's average speed is missing (n/a), not 0
        assertNull(eco.get(0).getAverageSpeed());
    }
}
