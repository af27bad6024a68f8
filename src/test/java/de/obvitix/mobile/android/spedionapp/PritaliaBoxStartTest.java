package de.obvitix.mobile.android.spedionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;

/**
 * From the README start with the Pritalia box in the truck (-Dbox=pritalia), in the app's Pritalia
 * build (-Dbrand=pritalia): the app polls the box over the box's WLAN, and the FMS overview shows what the box reports;
 * the login menu's box status checks the app's setup for the box.
 */
@RunWith(PritaliaBoxStartTest.PritaliaBuild.class)
public class PritaliaBoxStartTest {
    private final StartApp device = new StartApp();

    /** The runner on the app's Pritalia build, as -Dbrand=pritalia starts it. */
    public static class PritaliaBuild extends StartApp.Runner {
        public PritaliaBuild(Class<?> test) throws InitializationError {
            super(test, "pritalia");
        }
    }

    /** The box in the truck; the driver signs in. */
    @Before
    public void signIn() throws Exception {
        System.setProperty("box", "pritalia");
        device.launch();
        device.signIn("1234");
    }

    @After
    public void stop() {
        device.stop();
        System.clearProperty("box");
    }

    @Test
    public void fmsOverviewShowsTheSpeedTheBoxReports() throws Exception {
        device.step("drive:42,1");
        device.step("press:More");
        device.step("swipe:left");
        device.step("swipe:left"); // the third page
        device.step("press:Tools");
        device.step("press:FMS");
        assertTrue(device.screen(), shows("42.0 km/h"));
    }

    /** After a driver's login has brought the dispatcher's settings, the box status finds the app set up for the box. */
    @Test
    public void boxStatusFindsTheAppSetUpForTheBox() throws Exception {
        device.step("press:Logout");
        device.step("press:Yes");
        device.step("open");
        device.step("press:Box status");
        for (String check : new String[]{"Vehicle data from the box", "Main WLAN configured", "WLAN connection manager"}) {
            assertEquals(check + "\n" + device.screen(), R.drawable.marker_green, marker(check));
        }
        assertEquals(device.screen(), R.drawable.marker_red, marker("Fallback WLAN configured"));
        for (int i = 0; i < 30 && marker("Main WLAN") == R.drawable.marker_orange; i++) device.settle();
        assertEquals(device.screen(), R.drawable.marker_green, marker("WLAN switched on"));
        assertEquals(device.screen(), R.drawable.marker_green, marker("Main WLAN"));
    }

    /** Lets the app work (the overview asks the service for new data every 3 s) until the screen shows the text. */
    private boolean shows(String text) throws Exception {
        for (int i = 0; i < 30 && !device.screen().contains(text); i++) device.settle();
        return device.screen().contains(text);
    }

    /** The marker shown beside a check: its drawable. */
    private int marker(String check) {
        ImageView marker = ((View) device.find(check).getParent()).findViewById(R.id.markerView);
        return shadowOf(marker.getDrawable()).getCreatedFromResId();
    }
}
