package de.obvitix.mobile.android.spedionapp.util.log;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertEquals;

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

/** Job 1: crash reporting, started by the Application with the manifest's DSN, where the start runner's stand-in is. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {
    private final StartApp device = new StartApp();

    @After
    public void stop() {
        device.stop();
    }

    /**
     * The dispatcher's POI definition can't be read: the login reports the caught failure, and it reaches the
     * crash-reporting stand-in with the customer and vehicle tags the app has set by then (the ids follow when the
     * login has finished).
     */
    @Test
    public void aCaughtFailureReachesTheCrashReportingServiceWithTheAppsTags() throws Exception {
        device.launch();
        device.backend.store().putSettings("vehicle", 3, Map.of("POI_DEFINITION", "<PoiDefinition>"));
        device.signIn("1234");
        await(() -> reportedFrom("reload") != null);
        JSONObject tags = reportedFrom("reload").getJSONObject("tags");
        assertEquals("unbekannt", tags.getString("customerID"));
        assertEquals("unbekannt", tags.getString("vehicleID"));
    }

    /** The first event at the stand-in with an exception thrown through the POI definition's method. */
    private JSONObject reportedFrom(String method) {
        try {
            for (String json : device.sentry.events()) {
                JSONObject event = new JSONObject(json);
                JSONArray frames = event.getJSONObject("exception").getJSONArray("values").getJSONObject(0)
                        .getJSONObject("stacktrace").getJSONArray("frames");
                for (int i = 0; i < frames.length(); i++) {
                    JSONObject frame = frames.getJSONObject(i);
                    if (frame.optString("module").equals(PoiDefinitionBuilder.class.getName()) && frame.optString("function").equals(method)) {
                        return event;
                    }
                }
            }
            return null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
