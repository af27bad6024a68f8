/*
 * Drives the app through StartApp the way a user would, from the launcher through permission and
 * login screens to the signed-in dashboard and its modules, and checks the screen each test ends
 * on. Every test first calls launch, then issues text steps such as "press:", "type:", "back",
 * "swipe:" and "link:". It reads the outcome from top(), screens(), opened, find() and the
 * messages the back end received for StartApp.DEVICE. The helpers walk view trees to collect
 * clickable module labels, then open and close each module, and one test runs a local SNTP
 * responder on a background thread.
 */
package de.obvitix.mobile.android.spedionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.ui.ObvitixLauncher;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardWidget;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsFromLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.AdministratorLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.HuaweiSettingsActivity;
import de.obvitix.mobile.android.spedionapp.ui.permission.PermissionActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardActivity;
import de.obvitix.mobile.android.spedionapp.util.ui.TimeChangeActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The program's start as StartApp runs it: launcher, permission gate, device activation, driver and vehicle login
 * against the back-end stand-in, dashboard with the DataProcessingService, and the dashboard's modules.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * JUnit constructs the test class once per test method, so each test gets its own StartApp.
     */
    private final StartApp device = new StartApp();

    /**
     * Runs after every test, including a failing one, so a test that throws midway still stops its
     * device.
     */
    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void launcherRoutesThroughThePermissionGateToLogin() throws Exception {
        device.launch();
        assertTrue(device.top() instanceof PermissionActivity);
        // opened lists every activity class started so far, in order, while screens() holds only
        // those still open, so the launcher, permission and driver login screens were started and
        // have since left.
        device.step("press:btn_permission_grant");
        // the login finds the device not activated yet and asks for an administrator first
        assertEquals(List.of(ObvitixLauncher.class, PermissionActivity.class, DriverVehicleLoginActivity.class,
                AdministratorLoginActivity.class), device.opened);
        assertEquals(List.of(AdministratorLoginActivity.class), device.screens());
        // A single-tour link that arrives now signs the driver in with the tour's PINs
        device.step("link:obvitix://singletour?tourNr=4711&tourPin=0815");
        // The driving notice has to be dismissed before the dashboard is on top; screen() is the
        // failure message, so a wrong screen shows what was there.
        device.step("press:Do not use while driving");
        assertTrue(device.screen(), device.top() instanceof DashboardActivity);
    }

    @Test
    public void backOnTheFirstScreenClosesTheApp() throws Exception {
        device.launch();
        // Back on the permission screen leaves no screen open and starts nothing new, since opened
        // still ends with PermissionActivity.
        device.step("back");
        assertEquals(List.of(), device.screens());
        assertEquals(List.of(ObvitixLauncher.class, PermissionActivity.class), device.opened);
    }

    /**
     * Through a list: the status chooser's row is tapped by its text (the screen behind it takes no tap)
     * and the status goes to the back end with the pallets counted in its amount picker.
     */
    @Test
    public void aListRowIsTappedByItsText() throws Exception {
        device.launch();
        // "1234" is the driver PIN the back end accepts; the refusal test uses "9999".
        device.signIn("1234");
        device.step("press:Hofzeit");
        // While the status dialog is up, a press on the dashboard's Tours button is refused with
        // an IllegalArgumentException whose message gives the reason.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> device.step("press:Tours")).getMessage()
                .startsWith("can't press Tours: the dialog is over it"));
        device.step("press:Count pallets");
        // Three presses bring the count to 3, the value the PALLETS attribute must carry below.
        for (int i = 0; i < 3; i++) device.step("press:+@5"); // the last digit's +
        device.step("press:OK");
        assertEquals("Count pallets", ((TextView) device.find("tv_dashboard_infobar_line_1")).getText().toString());
        // anyMatch passes on the first "ev" message that has both code 11 and the counted pallets,
        // so other events sent meanwhile don't affect the check.
        assertTrue(device.backend.store().sent(StartApp.DEVICE).stream()
                .anyMatch(m -> "ev".equals(m.root) && m.body.contains(" C=\"11\"") && m.body.contains(" PALLETS=\"3\"")));
    }

    @Test
    public void loginWithKnownDriverAndVehicleReachesTheDashboardWithTheServiceRunning() throws Exception {
        device.launch();
        device.signIn("1234");
        assertTrue(device.top() instanceof DashboardActivity);
        assertEquals("Max Muster", ((TextView) device.find("txt_driver_name")).getText().toString());
        // the service sent the login status ("Anmelden", the form the app has fixed for it) to the back end
        assertTrue(device.backend.store().sent(StartApp.DEVICE).stream()
                .anyMatch(m -> "ev".equals(m.root) && m.body.contains(" C=\"1690\"")));
        // onBind on the running service instance returns its binder; asInterface wraps it in the
        // AIDL interface, so isStarted is asked as a client would ask it.
        IBinder service = device.running(DataProcessingService.class).onBind(null);
        assertTrue(IDataProcessingService.Stub.asInterface(service).isStarted());
    }

    @Test
    public void wrongPinIsRefusedWithTheAppsMessage() throws Exception {
        device.launch();
        device.signIn("9999");
        assertTrue(device.top() instanceof DriverVehicleLoginActivity);
        assertEquals(device.top().getString(R.string.lbl_login_error_text_wrong_driver),
                ((TextView) device.find("txt_login_driver_vehicle")).getText().toString());
        // After the refusal the driver field is cleared, so an empty string is expected.
        assertEquals("", ((TextView) device.find("et_login_driver")).getText().toString());
    }

    @Test
    public void dashboardModulesOpenTheirScreens() throws Exception {
        device.launch();
        device.signIn("1234");
        // Logout is left out because opens expects a screen it can back out of to the dashboard.
        for (String module : labels(device.top().getWindow().getDecorView(), DashboardWidget.class)) {
            if (!module.equals("Logout")) opens(module);
        }
        device.step("press:More");
        assertTrue(device.top() instanceof ExtendedDashboardActivity);
        for (String module : labels(device.top().getWindow().getDecorView(), LinearLayout.class)) {
            if (!SignedInScreens.tappable(device.find(module))) { // on the next page: a finger reaches it after a swipe
                assertTrue(assertThrows(IllegalArgumentException.class, () -> device.step("press:" + module)).getMessage()
                        .startsWith("can't press " + module + ": no part of it shows on the screen"));
                // Moves to the next page, where opens can then press the module.
                device.step("swipe:left");
            }
            opens(module);
        }
    }

    /**
     * Before the login: a Huawei device's background-run settings from the permission screen, the login
     * menu's apps that need no login, and a device clock an hour off the time server's, which stops the login with the
     * clock screen.
     */
    @Test
    public void beforeLoginHuaweiSettingsAppsWithoutLoginAndAWrongClock() throws Exception {
        // Set before launch, so the permission screen offers the Huawei background-settings
        // button.
        ShadowBuild.setManufacturer("HUAWEI");
        // try-with-resources closes the socket at the end, which makes the responder's blocked
        // receive throw and its thread finish.
        try (DatagramSocket timeServer = timeServerAnHourAhead()) {
            device.launch();
            // Only Maps is marked noLoginNeeded, so the login menu must list Maps and not Office.
            device.backend.store().putSettings("customer", 1, Map.of("EXTERNAL_APPS_DEFINITION", "<ExternalAppsDefinitionList>"
                    + "<ExternalAppsDefinition name=\"Maps\" noLoginNeeded=\"true\"><PackageName>com.example.maps</PackageName>"
                    + "</ExternalAppsDefinition><ExternalAppsDefinition name=\"Office\"><PackageName>com.example.office</PackageName>"
                    + "</ExternalAppsDefinition></ExternalAppsDefinitionList>"));
            // Turns the clock check on and points it at the local responder through the port the
            // system chose.
            device.backend.store().putSettings("vehicle", 3, Map.of("TIMECHECK_ENABLED", "true", "TIMECHECK_NTP_SERVER", "127.0.0.1:" + timeServer.getLocalPort()));
            device.step("press:btn_permission_background_settings");
            assertTrue(device.top() instanceof HuaweiSettingsActivity);
            device.find("Settings").performClick();
            // Robolectric doesn't run the system settings screen; peekNextStartedActivity reads
            // the started intent without removing it.
            Intent settings = shadowOf(device.top()).peekNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + device.top().getPackageName(), settings.getDataString());
            device.step("press:Settings changed");
            assertTrue(device.top() instanceof PermissionActivity);

            device.step("press:btn_permission_grant");
            device.step("type:et_admin_login_name=admin");
            device.step("type:et_admin_login_password=secret");
            device.step("press:btn_admin_login");
            device.step("press:login_open_external_apps");
            assertTrue(device.top() instanceof ExternalAppsFromLoginActivity);
            assertTrue(device.find("Maps") != null && device.find("Office") == null);
            device.step("back");
            device.step("type:et_login_driver=1234");
            device.step("type:et_login_vehicle=5555");
            device.step("press:btn_login_driver_vehicle");
            // The responder's hour difference stops the login on the clock screen instead of the
            // dashboard.
            assertTrue(device.top() instanceof TimeChangeActivity);
            assertTrue(device.screen(), device.screen().contains(device.top().getString(R.string.lbl_time_login_text)));
        }
    }

    /** A time server (SNTP) on this machine whose clock is an hour ahead of the device's. */
    private static DatagramSocket timeServerAnHourAhead() throws Exception {
        // Port 0 makes the system pick a free loopback port, which the test reads later with
        // getLocalPort.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // 48 bytes is an SNTP packet without extensions; the reply is the request's own bytes
            // with only the two timestamp seconds fields overwritten.
            byte[] packet = new byte[48];
            try {
                while (true) {
                    DatagramPacket request = new DatagramPacket(packet, packet.length);
                    socket.receive(request);
                    // The device time plus one hour, in whole seconds, shifted from the 1970 Unix
                    // epoch to the 1900 NTP epoch by adding 2,208,988,800 s.
                    long seconds = (System.currentTimeMillis() + 3_600_000) / 1000 + 2_208_988_800L;
                    for (int i = 0; i < 4; i++) {
                        // Writes the low 32 bits big-endian: i=0 takes bits 31..24 and i=3 bits
                        // 7..0, so seconds 0x01020304 become bytes 01 02 03 04 at offsets 32 and
                        // 40; the fraction bytes keep the request's values.
                        packet[32 + i] = packet[40 + i] = (byte) (seconds >> (24 - 8 * i)); // receive and transmit time
                    }
                    socket.send(new DatagramPacket(packet, packet.length, request.getSocketAddress()));
                }
            } catch (IOException closed) {
                // the test is over
            }
        }).start();
        return socket;
    }

    /**
     * Pressing a module must replace the top activity, and back must return to that very instance;
     * the module name serves as the assertion message.
     */
    private void opens(String module) throws Exception {
        Activity from = device.top();
        device.step("press:" + module);
        assertNotSame(module, from, device.top());
        device.step("back");
        assertEquals(module, from, device.top());
    }

    /** The labels of the clickable module buttons (of the given kind) under the view. */
    private static List<String> labels(View v, Class<?> kind) {
        List<String> out = new ArrayList<>();
        // A matching clickable view yields one label and its children are not searched, so a
        // button's inner texts don't count as extra modules; other groups are searched depth-first
        // in child order.
        if (kind.isInstance(v) && v.isClickable()) {
            out.add(text(v));
        } else if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(labels(g.getChildAt(i), kind));
        }
        return out;
    }

    private static String text(View v) {
        // Returns the first non-empty text in depth-first order, or "" when none exists; a button
        // holding an empty TextView and then a label TextView yields the label.
        if (v instanceof TextView t) return t.getText().toString();
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) {
            String text = text(g.getChildAt(i));
            if (!text.isEmpty()) return text;
        }
        return "";
    }
}
