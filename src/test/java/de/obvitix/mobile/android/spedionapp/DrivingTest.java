package de.obvitix.mobile.android.spedionapp;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Driving from the start, with the GPS as the vehicle-data source as the dispatcher's settings in StartApp say: the
 * status goes from the yard time through rolling to driving with driving-interval messages, and the eco figures of the
 * drive reach the eco screen and the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingTest {
    private final StartApp device = new StartApp();

    @After
    public void stop() {
        device.stop();
    }

    /** The dashboard shows Fahren, and the dispatcher's Rollen (form 6), Fahren (4) and Fahrintervall (7) reach the back end. */
    @Test
    public void drivingWithGpsDataSendsDrivingIntervalMessages() throws Exception {
        device.launch();
        device.signIn("1234");
        device.step("drive:80,3");
        assertEquals("Fahren", ((TextView) device.find("tv_dashboard_infobar_line_1")).getText().toString());
        for (String form : new String[] {"6", "4", "7"}) {
            await(() -> device.backend.store().sent(StartApp.DEVICE).stream()
                    .anyMatch(m -> "ev".equals(m.root) && m.body.contains(" C=\"" + form + "\"")));
        }
    }

    /** The eco screen shows the figures of the drive, every 5 s instead of the start's minute. */
    @Test
    public void theEcoScreenShowsTheFiguresOfTheDrive() throws Exception {
        device.launch();
        device.backend.store().putSettings("vehicle", 3, Map.of("ECO_DRIVING_MAX_CLUSTER_LENGTH", "5000",
                "ECO_DRIVING_MAX_CLUSTER_LENGTH_FOR_IN_APP_DISPLAYING", "5000"));
        device.signIn("1234");
        device.step("drive:80,7");
        device.step("press:Eco");
        assertTrue(device.screen(), device.screen().contains("#eco_key \"Driving above 85 km/h\"\n  #eco_value \"0.0 %\""));
        await(() -> device.backend.store().sent(StartApp.DEVICE).stream().anyMatch(m -> "eco".equals(m.root)));
    }
}
