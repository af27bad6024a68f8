/*
 * Checks automatic trailer detection from FMS data: the same trailer id must arrive in twelve
 * frames before the trailer is attached. setUp puts trailer TAG9 into the back-end store, saves a
 * Tractor truck and definitions that let it take one Reefer, defines form 1300 for the attach
 * event and creates the service with the TruckBox Bluetooth manager. The test feeds frames
 * straight to processRecievedDataBlock without a box. It checks that nothing is attached after
 * eleven frames, then waits for the attach after the twelfth and for the 1300 message to reach the
 * back end.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.MAC;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.realtime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The trailer id the TruckBox reads from the trailer, seen often enough in a row, is
 * resolved at the back-end stand-in and the trailer attached to the truck; the attach event goes to
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailerAttachViaFMSServiceWorkerTest {

    /**
     * The preferences tearDown resets, so the next test does not start with this test's truck,
     * trailer or definitions.
     */
    private static final String[] KEYS = { "WEBSERVICE_URI", "DEVICE_IDENTIFICATION", "VEHICLE", "VEHICLE_MANAGEMENT_DATA", "ACTION_DEFINITION",
            "TRAILER_MANAGEMENT_DEFINITIONS", "TRAILER_MANAGEMENT_AUTOMATIC_FMS_TRAILER_DETECTION_NORMAL_VERSION_ENABLED" };

    Application app;
    BackendStandIn backend;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(0);
        // Hardware tag TAG9 is the id the frames carry, and sub_category Reefer is the trailer
        // type the Tractor may take, so the lookup by tag finds TRAILER1.
        backend.store().putVehicle(1, "trailer", null, null, Map.of("id", "4", "pin", "4444", "name", "TRAILER1", "hardware_tag", "TAG9",
                "sub_category", "Reefer"));
        app = ApplicationProvider.getApplicationContext();
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        // The truck's sub category must match a TrailerManagementVehicle type in the definitions
        // below for a trailer to be allowed at all.
        Vehicle truck = new Vehicle();
        truck.Id = 3;
        truck.setSubCategory("Tractor");
        truck.saveAsPreference(app);
        // Clears any trailers logged before, because the test asserts that the FMS list is empty
        // after eleven frames.
        PrefsHelper.resetPref(app, "VEHICLE_MANAGEMENT_DATA");
        // A Tractor takes at most one trailer (trailerCapacity 1), and only of type Reefer.
        PrefsHelper.savePref(app, "TRAILER_MANAGEMENT_DEFINITIONS", "<TrailerManagementDefinitions>"
                + "<TrailerList><TrailerManagementTrailer type=\"Reefer\"/></TrailerList>"
                + "<VehicleList><TrailerManagementVehicle type=\"Tractor\" trailerCapacity=\"1\"><allowedTrailers>"
                + "<TrailerManagementTrailer type=\"Reefer\"/></allowedTrailers></TrailerManagementVehicle></VehicleList>"
                + "<LoadCarrierList/></TrailerManagementDefinitions>");
        // Form 1300 is what the test looks for in the attach message sent to the back end.
        PrefsHelper.savePref(app, "ACTION_DEFINITION", "<actiondefinitions><staticactions>"
                + "<actiondefinition label=\"TrailerOrLoadCarrierAttached\" form=\"1300\"/></staticactions></actiondefinitions>");
        ActionDefinitionBuilder.getInstance(app).reload(app);
        PrefsHelper.savePref(app, "TRAILER_MANAGEMENT_AUTOMATIC_FMS_TRAILER_DETECTION_NORMAL_VERSION_ENABLED", "true");
        PrefsHelper.savePref(app, "FMS_MANAGER_TYPE", "TruckBoxFmsManagerBluetooth");
        PrefsHelper.savePref(app, "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER", MAC);
        PrefsHelper.savePref(app, "FMS_DATA_TIMEOUT_IN_MILLISEC", "60000");
        // Created last, so the service reads every preference saved above.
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

    @Test
    public void aTrailerIdSeenTwelveTimesInARowAttachesTheTrailerAndTellsTheServer() throws Exception {
        TruckBoxFmsManagerBluetooth fms = (TruckBoxFmsManagerBluetooth) service.get().getFmsManger();
        Instant time = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        // JSON fragment added to each realtime frame; time.toString() keeps its Z here.
        String trailerId = ",\"trailerId\":{\"id\":\"TAG9\",\"timestamp\":\"" + time + "\"}";

        // Eleven identical readings, one fewer than the count that attaches.
        for (int i = 0; i < 11; i++) {
            fms.processRecievedDataBlock(realtime(time, 0, 1000, 400, trailerId));
        }
        // About one second of main-looper idling and sleeping, so that any work the eleven frames
        // started has run before the count is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("eleven readings are not enough", 0, VehicleManagementData.loadFromPreference(app).getTrailersLoggedInByFms().size());
        // The twelfth reading in a row makes the attach happen.
        fms.processRecievedDataBlock(realtime(time, 0, 1000, 400, trailerId));

        // Attaching involves a back-end lookup, so the list is polled until it holds exactly one
        // trailer.
        await(() -> VehicleManagementData.loadFromPreference(app).getTrailersLoggedInByFms().size() == 1);
        Trailer trailer = VehicleManagementData.loadFromPreference(app).getTrailersLoggedInByFms().get(0);
        // The name comes from the store entry found by the tag, not from the frame.
        assertEquals("TRAILER1", trailer.getName());
        assertEquals("TAG9", trailer.getHardwareTag());
        // Waits for the attach event to be sent, then checks that it is form 1300 and names
        // TRAILER1.
        await(() -> backend.store().sent("DEV1").stream().anyMatch(s -> s.body.contains("C=\"1300\"")));
        assertTrue(backend.store().sent("DEV1").stream().anyMatch(s -> s.body.contains("C=\"1300\"") && s.body.contains("TRAILER1")));
    }
}
