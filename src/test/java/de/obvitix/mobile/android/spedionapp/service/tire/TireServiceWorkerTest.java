/*
 * Checks that an extreme under pressure read from the TruckBox becomes a tyre alarm sent to the
 * back end. setUp saves the preferences that point the app at a BackendStandIn and at a
 * TruckBoxStandIn on MAC, turns on the tyre module with the FMS as its source, and only then
 * creates DataProcessingService, which builds its FMS manager from those preferences. The test
 * connects that manager to the box and sends one realtime frame with a tires section. It then
 * waits for a form 1200 message for DEV1 at the back end and checks the TireState tag of each tyre
 * sensor.
 */
package de.obvitix.mobile.android.spedionapp.service.tire;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.MAC;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.connect;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.realtime;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.devices.standin.TruckBoxStandIn;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Tyre states from the Conti pressure check behind the TruckBox, as the FMS source of the tyre
 * service: an extreme under pressure becomes a tyre alarm message to the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TireServiceWorkerTest {

    /**
     * Each field is built anew in setUp and released in tearDown, so no test sees another test's
     * service, box or back end.
     */
    Application app;
    TruckBoxStandIn box;
    BackendStandIn backend;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() throws Exception {
        // Started first because its URL is saved as WEBSERVICE_URI below.
        backend = new BackendStandIn().start(0);
        app = ApplicationProvider.getApplicationContext();
        // Grants the scan, connect and location permissions and enables the default adapter under
        // Robolectric, for the Bluetooth FMS manager chosen below.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        // Chooses the FMS manager class; the test casts getFmsManger() to
        // TruckBoxFmsManagerBluetooth, so any other value fails there with a ClassCastException.
        PrefsHelper.savePref(app, "FMS_MANAGER_TYPE", "TruckBoxFmsManagerBluetooth");
        PrefsHelper.savePref(app, "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER", MAC);
        PrefsHelper.savePref(app, "FMS_DATA_TIMEOUT_IN_MILLISEC", "60000");
        PrefsHelper.savePref(app, "TIRE_INFO_MODUL_ENABLED", "true");
        PrefsHelper.savePref(app, "TIRE_INFO_SOURCE", "FMS");
        // Ties the TireInfo label to form 1200; the test finds the alarm by C="1200" in the sent
        // body, so both numbers must change together.
        PrefsHelper.savePref(app, "ACTION_DEFINITION",
                "<actiondefinitions><staticactions><actiondefinition label=\"TireInfo\" form=\"1200\"/></staticactions></actiondefinitions>");
        // Makes the singleton builder read the ACTION_DEFINITION just saved, before the service is
        // created.
        ActionDefinitionBuilder.getInstance(app).reload(app);
        box = new TruckBoxStandIn(MAC);
        // Only create() runs, so the service reads the preferences saved above while it is being
        // created.
        service = Robolectric.buildService(DataProcessingService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        box.stop();
        backend.stop();
    }

    @Test
    public void anExtremeUnderPressureOfTheBoxRaisesATyreAlarm() throws Exception {
        // The cast holds only because FMS_MANAGER_TYPE names this class.
        TruckBoxFmsManagerBluetooth fms = (TruckBoxFmsManagerBluetooth) service.get().getFmsManger();
        connect(app, box, fms);
        // Cut to whole seconds so toString() has no fraction; the tires timestamp below also drops
        // the trailing Z.
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        // axle 1: left tyre at 520 kPa, extreme under pressure (state 4 at index 4); right tyre fine
        box.send(realtime(now, 0, 1000, 400, ",\"tires\":{\"timestamp\":\"" + now.toString().replace("Z", "") + "\","
                + "\"tc\":{\"loc\":[0,1],\"press\":[520.0,810.0],\"temp\":[20.0,21.0],\"states\":[[2,0,0,0,4],[2,0,0,0,2]]},"
                + "\"tc2\":{\"reqPress\":[800.0,800.0]},\"cpcGpc\":{\"ttmId\":[4711,4712],\"graphPos\":[16,17]}}"));

        // Polls until some body sent for DEV1 carries the form 1200 attribute; the alarm goes out
        // asynchronously, so asserting at once could miss it.
        await(() -> backend.store().sent("DEV1").stream().anyMatch(sent -> sent.body.contains("C=\"1200\"")));

        String message = backend.store().sent("DEV1").stream().filter(sent -> sent.body.contains("C=\"1200\"")).findFirst().get().body;
        // Sensor 4711 is the first ttmId, matching the first loc entry, whose press is 520.0 and
        // whose state list has the 4.
        String left = tireState(message, "4711");
        assertTrue(left, left.contains("stateLevel=\"ERROR\"") && left.contains("stateCode=\"LOW_PRESSURE\"") && left.contains("pressure=\"520.0\""));
        // Sensor 4712 is the second tyre, at 810.0 with state 2 at index 4, which must stay OK.
        assertTrue(tireState(message, "4712").contains("stateLevel=\"OK\""));
    }

    /**
     * Returns the opening TireState tag with the given sensorId; [^>]* keeps the match inside one
     * tag, and a missing tag fails with the whole message as text. The sensorId goes into the
     * pattern as it is, which is fine for these digit-only ids.
     */
    private static String tireState(String message, String sensorId) {
        Matcher state = Pattern.compile("<TireState [^>]*sensorId=\"" + sensorId + "\"[^>]*>").matcher(message);
        assertTrue(message, state.find());
        return state.group();
    }
}
