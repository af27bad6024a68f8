/*
 * Checks under Robolectric that a PlaceDistanceEventGenerator rule from EVENT_ENGINE_DEFINITION
 * changes a tour place's state once a GPS fix lies within the configured distance. setUp enables
 * the GPS provider, signs in, stores vehicle 3 and the rule, and empties the tour storage before
 * creating the service. The test has the back-end deliver a tour with two places and waits until
 * the app sends that tour back. It then gives a fix next to the first place, fires the event
 * engine alarm by hand, and checks both the second tour message at the back-end and the stored
 * tour. tearDown resets the preferences it lists so later test classes do not see them.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased.GpsBasedFmsManagerTest.fix;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;
import de.obvitix.mobile.backend.standin.Store;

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
 * The event engine of the running service checks the places of the stored tours at each
 * timer alarm; a rule from the server moves a place's state when the GPS fix comes within its
 * radius, and the changed tour goes to the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceEventGeneratorsTest {

    /**
     * Used in both the tour XML and the filter in toursSent, so only this tour's messages are
     * counted.
     */
    private static final long TOUR_ID = 7301;

    Application app;
    BackendStandIn backend;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(0);
        app = ApplicationProvider.getApplicationContext();
        // Set before the service exists, so the later fix(...) arrives through a permitted,
        // enabled GPS provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        PrefsHelper.savePref(app, "SIGNEDIN", "true");
        PrefsHelper.savePref(app, "GPS_MIN_REQUIRED_ACCURACY_IN_METER", "50");
        Vehicle vehicle = new Vehicle();
        vehicle.Id = 3;
        PrefsHelper.saveObject(app, "VEHICLE", vehicle);
        // arrival: within 500 m of the place, the place goes to state 50
        PrefsHelper.savePref(app, EventEngineServiceWorker.EVENT_ENGINE_DEFINITION, "<EventEngineDefinition><Event>"
                + "<PlaceDistanceEventGeneratorConfig id=\"21\" enabled=\"true\" distance=\"0.5\" distanceCalcMode=\"AirDistOnly\"/>"
                + "<TourStateChangerConfig onEventNewPlaceState=\"50\"/></Event></EventEngineDefinition>");
        // Tour storage is a singleton that outlives a test in this JVM; clearing it before the
        // service starts leaves the tour of this test as the only one.
        DataStorageManager.getInstance().getStorage(DataType.TOUR).deleteAll(DataSource.WEBSERVICE);
        service = Robolectric.buildService(DataProcessingService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        backend.stop();
        // Resets the keys this class wrote to the shared preference store.
        for (String key : new String[] { "WEBSERVICE_URI", "DEVICE_IDENTIFICATION", "VEHICLE", "SIGNEDIN", EventEngineServiceWorker.EVENT_ENGINE_DEFINITION }) {
            PrefsHelper.resetPref(app, key);
        }
    }

    /** The tours with this ID the app sent to the server, oldest first. */
    private List<TourMessage> toursSent() {
        // Keeps only TOUR messages carrying this tour's ID attribute and parses each into a
        // TourMessage, in the order the back-end recorded them.
        return backend.store().sent("DEV1").stream().filter(s -> "TOUR".equals(s.root) && s.body.contains("ID=\"" + TOUR_ID + "\""))
                .map(PlaceEventGeneratorsTest::read).collect(Collectors.toList());
    }

    private static TourMessage read(Store.Sent sent) {
        try {
            // trim drops surrounding whitespace before parsing; any parse failure becomes an
            // AssertionError, so the test fails with the cause and the stream lambda needs no
            // checked exception.
            return (TourMessage) AbstractMessage.deserializeFromXml(sent.body.trim());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFixWithinThePlacesRadiusSetsItsStateAndTheTourGoesToTheServer() throws Exception {
        // Queued for DEV1 before login so onLoginFinished brings it to the app. Place 1 sits at
        // 53.54, 9.98, the target of the fix; place 2 at 48.13, 11.57 is roughly 600 km away, so
        // only place 1 can come within 0.5 km.
        backend.store().putMessage("DEV1", "<TOUR ID=\"" + TOUR_ID + "\" NR=\"T-21\" S=\"0\">"
                + "<PLACE ID=\"1\" NR=\"L1\" S=\"0\" TYP=\"1\" SORT=\"1\" NAME=\"Lager Nord\" CITY=\"Hamburg\" LAT=\"53.54\" LON=\"9.98\"/>"
                + "<PLACE ID=\"2\" NR=\"E1\" S=\"0\" TYP=\"2\" SORT=\"2\" NAME=\"Markt Sued\" CITY=\"Muenchen\" LAT=\"48.13\" LON=\"11.57\"/></TOUR>");
        ((MainProcessingLogic) service.get().getMainProcessingLogic()).onLoginFinished();
        // The first echoed tour shows the app holds the tour before the fix comes in.
        await(() -> toursSent().size() == 1);

        // 0.001° of latitude is about 111 m and 0.001° of longitude here about 66 m, so the fix is
        // roughly 130 m from place 1, well inside 0.5 km.
        fix(app, 53.5410, 9.9810, 0f);
        // what the event engine's alarm receiver does
        ((IDataProcessingService) service.get().onBind(new Intent())).alarmRecieved(AbstractIntervalGenerator.EventEngineAlarmTimer);

        // A second tour message appears only after the rule fired and changed the tour.
        await(() -> toursSent().size() == 2);
        TourMessage change = toursSent().get(1);
        assertEquals(Integer.valueOf(50), change.getPlaceByID(1).STATUS);
        TourMessage stored = (TourMessage) DataStorageManager.getInstance().getStorage(DataType.TOUR).getByID(TOUR_ID);
        assertEquals(Integer.valueOf(50), stored.getPlaceByID(1).STATUS);
        // Place 2 is expected at 30, not the S="0" it arrived with; only place 1 is expected at
        // the rule's 50.
        assertEquals("the place 600 km away stays", Integer.valueOf(30), stored.getPlaceByID(2).STATUS);
    }
}
