package de.obvitix.mobile.android.spedionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.ui.ObvitixLauncher;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardWidget;
import de.obvitix.mobile.android.spedionapp.ui.login.AdministratorLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.permission.PermissionActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start as StartApp runs it: launcher, permission gate, device activation, driver and vehicle login
 * against the back-end stand-in, dashboard with the DataProcessingService, and the dashboard's modules.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private final StartApp device = new StartApp();

    @After
    public void stop() {
        device.stop();
    }

    private void activateAndLogIn(String driverPin) throws Exception {
        device.launch();
        device.step("press:btn_permission_grant");
        device.step("type:et_admin_login_name=admin");
        device.step("type:et_admin_login_password=secret");
        device.step("press:btn_admin_login");
        device.step("type:et_login_driver=" + driverPin);
        device.step("type:et_login_vehicle=5555");
        device.step("press:btn_login_driver_vehicle");
    }

    @Test
    public void launcherRoutesThroughThePermissionGateToLogin() throws Exception {
        device.launch();
        assertTrue(device.top() instanceof PermissionActivity);
        device.step("press:btn_permission_grant");
        // the login finds the device not activated yet and asks for an administrator first
        assertEquals(List.of(ObvitixLauncher.class, PermissionActivity.class, DriverVehicleLoginActivity.class,
                AdministratorLoginActivity.class), device.opened);
        assertEquals(List.of(AdministratorLoginActivity.class), device.screens());
    }

    @Test
    public void loginWithKnownDriverAndVehicleReachesTheDashboardWithTheServiceRunning() throws Exception {
        activateAndLogIn("1234");
        device.step("press:button1"); // "Do not use while driving"
        assertTrue(device.top() instanceof DashboardActivity);
        assertEquals("Max Muster", ((TextView) device.find("txt_driver_name")).getText().toString());
        // the service sent the login status (the dispatcher's "Anmelden", form 1) to the back end
        assertTrue(device.backend.store().sent(StartApp.DEVICE).stream()
                .anyMatch(m -> "ev".equals(m.root) && m.body.contains(" C=\"1\"")));
        IBinder service = device.running(DataProcessingService.class).onBind(null);
        assertTrue(IDataProcessingService.Stub.asInterface(service).isStarted());
    }

    @Test
    public void wrongPinIsRefusedWithTheAppsMessage() throws Exception {
        activateAndLogIn("9999");
        assertTrue(device.top() instanceof DriverVehicleLoginActivity);
        assertEquals(device.top().getString(R.string.lbl_login_error_text_wrong_driver),
                ((TextView) device.find("txt_login_driver_vehicle")).getText().toString());
        assertEquals("", ((TextView) device.find("et_login_driver")).getText().toString());
    }

    @Test
    public void dashboardModulesOpenTheirScreens() throws Exception {
        activateAndLogIn("1234");
        device.step("press:button1");
        for (String module : labels(device.top().getWindow().getDecorView(), DashboardWidget.class)) {
            if (!module.equals("Logout")) opens(module);
        }
        device.step("press:More");
        assertTrue(device.top() instanceof ExtendedDashboardActivity);
        for (String module : labels(device.top().getWindow().getDecorView(), LinearLayout.class)) opens(module);
    }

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
        if (kind.isInstance(v) && v.isClickable()) {
            out.add(text(v));
        } else if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(labels(g.getChildAt(i), kind));
        }
        return out;
    }

    private static String text(View v) {
        if (v instanceof TextView t) return t.getText().toString();
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) {
            String text = text(g.getChildAt(i));
            if (!text.isEmpty()) return text;
        }
        return "";
    }
}
