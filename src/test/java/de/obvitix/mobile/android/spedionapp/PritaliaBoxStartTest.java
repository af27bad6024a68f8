package de.obvitix.mobile.android.spedionapp;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 39 and 95 from the README start with the Pritalia box in the truck (-Dbox=pritalia): the app polls the box over
 * the box's WLAN, and the FMS overview shows what the box reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PritaliaBoxStartTest {
    private final StartApp device = new StartApp();

    @After
    public void stop() {
        device.stop();
        System.clearProperty("box");
    }

    @Test
    public void fmsOverviewShowsTheSpeedTheBoxReports() throws Exception {
        System.setProperty("box", "pritalia");
        device.launch();
        device.signIn("1234");
        device.step("drive:42,1");
        device.step("press:More");
        device.step("press:Tools");
        device.step("press:FMS");
        assertTrue(device.screen(), shows("42.0 km/h"));
    }

    /** Lets the app work (the overview asks the service for new data every 3 s) until the screen shows the text. */
    private boolean shows(String text) throws Exception {
        for (int i = 0; i < 30 && !device.screen().contains(text); i++) device.settle();
        return device.screen().contains(text);
    }
}
