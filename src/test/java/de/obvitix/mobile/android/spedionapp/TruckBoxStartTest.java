package de.obvitix.mobile.android.spedionapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.truckbox.TruckBoxRemoteDownloadManagerBluetoothTest;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.FmsOverviewActivity;
import de.obvitix.mobile.backend.standin.Store;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README start with a TruckBox in the truck (the start command's box option): over the truck's WLAN it delivers
 * the vehicle data to the FMS overview and its own download of the driver card to the back end; over Bluetooth
 * its tachograph logs a driver in and off by the card.
 */
@RunWith(RobolectricTestRunner.class)
public class TruckBoxStartTest {
    private final StartApp device = new StartApp();

    @After
    public void stop() {
        device.stop();
        System.clearProperty("box");
    }

    /** Runs the app's work until the condition holds (at most 60 s). */
    private boolean until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            device.settle();
        }
        return true;
    }

    /** The box over WLAN polled by the app; the FMS overview shows the speed the truck goes at. */
    @Test
    public void overWlanTheFmsOverviewShowsTheTrucksSpeed() throws Exception {
        System.setProperty("box", "truckbox-wlan");
        device.launch();
        device.signIn("1234");
        assertTrue(device.screen(), device.top() instanceof DashboardActivity);
        device.step("drive:42,1");
        device.step("press:More");
        device.step("swipe:left");
        device.step("swipe:left"); // the third page
        device.step("press:Tools");
        device.step("press:FMS");
        assertTrue(device.top() instanceof FmsOverviewActivity);
        assertTrue(device.screen(), until(() -> device.screen().contains("42.0 km/h")));
    }

    /**
     * With the box over Bluetooth: after the driver logged off, a card goes in; the service (restarted by the
     * card's login) connects to the box again, and when the card comes out the driver is logged off.
     */
    @Test
    public void overBluetoothTheCardsComingOutLogsOffTheDriverItLoggedIn() throws Exception {
        System.setProperty("box", "truckbox-bt");
        device.launch();
        device.backend.store().putSettings("vehicle", 3, Map.of("AUTOMATIC_DTOC_LOGIN_DRIVER_1_ENABLED", "true",
                "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR", "true", "AUTOMATIC_DTCO_LOGIN_REQUIRED_NR_OF_SAME_VALUES", "2"));
        device.backend.store().putDriver(1, Map.of("id", "8", "pin", "4321", "first_name", "Erika", "last_name", "Fahrer",
                "driver_card_number", "DF000012345670"));
        device.signIn("1234");
        device.step("press:Logout");
        device.step("press:Yes");
        assertTrue(device.screen(), device.screens().isEmpty()); // the app closed

        device.truckBox.card(1, "DF000012345670", null);
        String warning = RuntimeEnvironment.getApplication().getString(R.string.btt_warning_dont_use_while_driving);
        assertTrue(device.screen(), until(() -> !device.screens().isEmpty() && device.find(warning) != null));
        device.step("press:" + warning);
        assertTrue(device.screen(), until(() -> device.screen().contains("Erika Fahrer")));

        // the card comes out: the dashboard counts down, then logs the driver off
        device.truckBox.card(1, null, null);
        String countdown = RuntimeEnvironment.getApplication().getString(R.string.automatic_logoff_dialog_title);
        assertTrue(device.screen(), until(() -> device.screen().contains(countdown)));
        assertTrue(device.screen(), until(() -> device.top() instanceof DriverVehicleLoginActivity));
        assertTrue(device.backend.store().sent(StartApp.DEVICE).stream().anyMatch(m -> "ev".equals(m.root) && m.body.contains(" C=\"1691\"")));
    }

    /** The box downloads driver card 1 when it goes in; the app takes the file and sends it to the back end. */
    @Test
    public void overWlanTheBoxsDownloadOfTheCardReachesTheBackEnd() throws Exception {
        System.setProperty("box", "truckbox-wlan");
        device.launch();
        device.signIn("1234");
        byte[] card = TruckBoxRemoteDownloadManagerBluetoothTest.driverCard();
        device.truckBox.card(1, "DF00000000001000", card);
        assertTrue(until(() -> device.backend.store().sent(StartApp.DEVICE).stream().anyMatch(sent -> "rdl".equals(sent.root))));

        Store.Sent message = device.backend.store().sent(StartApp.DEVICE).stream().filter(sent -> "rdl".equals(sent.root)).findFirst().get();
        assertTrue(message.body, message.body.contains("_M_Mustermann_DF00000000001000.ddd"));
        Matcher data = Pattern.compile("data=\"([^\"]+)\"").matcher(message.body);
        assertTrue(data.find());
        try (GZIPInputStream file = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data.group(1))))) {
            assertArrayEquals(card, file.readAllBytes());
        }
    }
}
