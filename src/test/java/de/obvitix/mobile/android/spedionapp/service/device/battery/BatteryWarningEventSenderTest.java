/*
 * Checks the battery warning end to end. The preferences point the processing service at a local
 * back-end, define a static action with form 1300, enable the warning and set its threshold to 15,
 * and they are saved before the service is created. Sticky battery broadcasts then lower the
 * level, and warningsAtServer counts the warnings that arrived. tearDown destroys the service,
 * stops the back-end and resets the five preferences set here.
 */
package de.obvitix.mobile.android.spedionapp.service.device.battery;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The running service watches the battery; a level falling below BATTERY_WARNING_THRESHOLD sends the
 * battery warning action to the back-end stand-in, once per crossing.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryWarningEventSenderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Back-end that the service sends to; the test starts it and reads what device DEV1 sent to
     * it.
     */
    private final BackendStandIn backend = new BackendStandIn();
    private ServiceController<DataProcessingService> service;

    @After
    public void tearDown() {
        service.destroy();
        backend.stop();
        for (String key : new String[] { "WEBSERVICE_URI", "DEVICE_IDENTIFICATION", "ACTION_DEFINITION", "BATTERY_WARNING_ENABLED", "BATTERY_WARNING_THRESHOLD" }) {
            PrefsHelper.resetPref(app, key);
        }
    }

    private void battery(int level) {
        // The scale is 200, so the level in percent is level / 2: 100 gives 50 % and 28 gives 14
        // %.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 200));
    }

    private long warningsAtServer() {
        // Counts the messages from DEV1 whose body holds C="1300", the form of the warning action
        // defined in the test.
        return backend.store().sent("DEV1").stream().filter(s -> s.body.contains("C=\"1300\"")).count();
    }

    @Test
    public void fallingBelowTheThresholdSendsOneBatteryWarning() throws Exception {
        backend.start(0);
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        PrefsHelper.savePref(app, "ACTION_DEFINITION",
                "<actiondefinitions><staticactions><actiondefinition label=\"BatterieWarnung\" form=\"1300\"/></staticactions></actiondefinitions>");
        // Reloads the action definitions so the warning action from the preference above is known.
        ActionDefinitionBuilder.getInstance(app).reload(app);
        PrefsHelper.savePref(app, "BATTERY_WARNING_ENABLED", "true");
        PrefsHelper.savePref(app, "BATTERY_WARNING_THRESHOLD", "15");
        // Created after all preferences are saved.
        service = Robolectric.buildService(DataProcessingService.class).create();

        // 50 %, then 14 % (28 of 200): one crossing; 12 % stays below and sends nothing more
        battery(100);
        battery(28);
        battery(24);
        // Waits for the first warning before the count is checked.
        await(() -> warningsAtServer() > 0);
        // the three broadcasts were handled together: a second warning would have been queued with the first
        await(() -> ((MainProcessingLogic) service.get().getMainProcessingLogic()).getOutgoingQueueSize() == 0);
        assertEquals(1, warningsAtServer());
    }
}
