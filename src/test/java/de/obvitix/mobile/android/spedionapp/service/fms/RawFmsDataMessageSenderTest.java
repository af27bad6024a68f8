/*
 * Checks that raw TruckBox lines reach the back-end as form-1200 actions once a maintenance
 * message sets FMS_SEND_RAW_VALUES, and that the sender of a destroyed service stops reacting to
 * that setting. setUp writes the back-end URL, device, vehicle and Bluetooth TruckBox manager
 * settings plus an action definition FmsRohDaten with form 1200 and timeout 1000. It reloads the
 * action definitions, then creates the service. The first test feeds lines straight into
 * processRecievedDataBlock without connecting any box and reads the results from the back-end
 * store. The second inspects the private rawlisteners list by reflection.
 */
package de.obvitix.mobile.android.spedionapp.service.fms;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.MAC;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.realtime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsChangeManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;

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
import org.robolectric.util.ReflectionHelpers;

/**
 * The server switches raw value sending on by a maintenance setting; the raw lines of the
 * TruckBox then go to the back-end stand-in as FmsRohDaten actions, at most one per send interval
 * (the action definition's timeout).
 */
@RunWith(RobolectricTestRunner.class)
public class RawFmsDataMessageSenderTest {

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
        PrefsHelper.savePref(app, "FMS_MANAGER_TYPE", "TruckBoxFmsManagerBluetooth");
        PrefsHelper.savePref(app, "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER", MAC);
        // 60000 ms, one minute.
        PrefsHelper.savePref(app, "FMS_DATA_TIMEOUT_IN_MILLISEC", "60000");
        // timeout 1000 is in milliseconds: a line that arrives within 1 s of the last one sent is
        // held back.
        PrefsHelper.savePref(app, "ACTION_DEFINITION", "<actiondefinitions><staticactions>"
                + "<actiondefinition label=\"FmsRohDaten\" form=\"1200\" timeout=\"1000\"/></staticactions></actiondefinitions>");
        // ActionDefinitionBuilder comes from getInstance, so it is reloaded after
        // ACTION_DEFINITION is written and before the service is created.
        ActionDefinitionBuilder.getInstance(app).reload(app);
        service = Robolectric.buildService(DataProcessingService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        backend.stop();
        // FMS_SEND_RAW_VALUES is included because the first test gets it set by the maintenance
        // message and the second writes it directly.
        for (String key : new String[] { "WEBSERVICE_URI", "DEVICE_IDENTIFICATION", "VEHICLE", "ACTION_DEFINITION", "FMS_SEND_RAW_VALUES" }) {
            PrefsHelper.resetPref(app, key);
        }
    }

    /** The raw data of the FmsRohDaten actions the stand-in got, oldest first. */
    private List<String> rawDataSent() {
        // Selects bodies with C="1200", the form of FmsRohDaten, and extracts the FmsRawData
        // value; (?s) lets .* cross line breaks in the body.
        return backend.store().sent("DEV1").stream().filter(s -> s.body.contains("C=\"1200\""))
                .map(s -> s.body.replaceAll("(?s).*FmsRawData=\"([^\"]*)\".*", "$1")).collect(Collectors.toList());
    }

    @Test
    public void rawLinesGoToTheServerOncePerIntervalAfterTheServerSwitchedSendingOn() throws Exception {
        // Delivered after login like any back-end message; its SET_PREFERENCES block sets
        // FMS_SEND_RAW_VALUES to true on the device.
        backend.store().putMessage("DEV1", "<maintenance ID=\"9430\"><SET_PREFERENCES>"
                + "<Preference key=\"FMS_SEND_RAW_VALUES\" value=\"true\"/></SET_PREFERENCES></maintenance>");
        ((MainProcessingLogic) service.get().getMainProcessingLogic()).onLoginFinished();
        TruckBoxFmsManagerBluetooth fms = (TruckBoxFmsManagerBluetooth) service.get().getFmsManger();
        // the sender listens once the switched-on setting has started it
        await(() -> !ReflectionHelpers.<List<?>>getField(fms, "rawlisteners").isEmpty());
        Instant time = Instant.now().truncatedTo(ChronoUnit.SECONDS);

        fms.processRecievedDataBlock(realtime(time, 50, 1000, 400, "") + "\r\n");
        fms.processRecievedDataBlock(realtime(time, 50, 1001, 400, ""));
        Thread.sleep(1100);
        fms.processRecievedDataBlock(realtime(time.plusSeconds(1), 50, 1002, 400, ""));

        await(() -> rawDataSent().size() == 2);
        List<String> sent = rawDataSent();
        assertTrue(sent.get(0), sent.get(0).contains("1000.0") && sent.get(0).endsWith("}"));
        assertTrue(sent.get(1), sent.get(1).contains("1002.0"));
        // The extra 200 ms give a late third message time to appear before the count is checked
        // again.
        Thread.sleep(200);
        assertEquals("the line within the interval stays back", 2, rawDataSent().size());
    }

    /** After a restart of the service only the new sender answers the switch. */
    @Test
    public void senderOfAStoppedServiceNoLongerAnswersTheSwitch() {
        // Keeps the first service's manager so it can be inspected after that service is
        // destroyed.
        TruckBoxFmsManagerBluetooth oldFms = (TruckBoxFmsManagerBluetooth) service.get().getFmsManger();
        service.destroy();
        service = Robolectric.buildService(DataProcessingService.class).create();

        PrefsHelper.savePref(app, "FMS_SEND_RAW_VALUES", "true");
        // The preference is both written and announced to the listeners by hand; the old manager
        // must still have no raw listener afterwards.
        PrefsChangeManager.getInstance().notifiyListeners("FMS_SEND_RAW_VALUES", "true");

        assertTrue(ReflectionHelpers.<List<?>>getField(oldFms, "rawlisteners").isEmpty());
    }
}
