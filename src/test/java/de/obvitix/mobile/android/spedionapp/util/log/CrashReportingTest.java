package de.obvitix.mobile.android.spedionapp.util.log;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;

import de.obvitix.mobile.android.spedionapp.StartApp;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiDefinitionBuilder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash reporting, started by the Application with the manifest's DSN, where the start runner's stand-in is. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {
    private final StartApp device = new StartApp();

    @After
    public void stop() {
        device.stop();
    }

    /**
     * The dispatcher's POI definition can't be read: the next login reports the caught failure, and it reaches the
     * crash-reporting stand-in with the customer and vehicle tags the app has set (at the first login of the process
     * they are still unknown, so the driver logs off and on again).
     */
    @Test
    public void aCaughtFailureReachesTheCrashReportingServiceWithTheAppsTags() throws Exception {
        device.launch();
        device.signIn("1234");
        device.backend.store().putSettings("vehicle", 3, Map.of("POI_DEFINITION", "<PoiDefinition>"));
        device.step("press:Logout");
        device.step("press:Yes");
        device.openApp();
        device.step("type:et_login_driver=1234");
        device.step("type:et_login_vehicle=5555");
        device.step("press:btn_login_driver_vehicle");
        await(() -> reportedFrom("reload", "00001", "00003"));
    }

    /** Whether an event with the tags and an exception thrown through the POI definition's method is at the stand-in. */
    private boolean reportedFrom(String method, String customer, String vehicle) {
        try {
            for (String json : device.sentry.events()) {
                JSONObject event = new JSONObject(json), tags = event.getJSONObject("tags");
                if (!tags.optString("customerID").equals(customer) || !tags.optString("vehicleID").equals(vehicle)) continue;
                JSONArray frames = event.getJSONObject("exception").getJSONArray("values").getJSONObject(0)
                        .getJSONObject("stacktrace").getJSONArray("frames");
                for (int i = 0; i < frames.length(); i++) {
                    JSONObject frame = frames.getJSONObject(i);
                    if (frame.optString("module").equals(PoiDefinitionBuilder.class.getName()) && frame.optString("function").equals(method)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
