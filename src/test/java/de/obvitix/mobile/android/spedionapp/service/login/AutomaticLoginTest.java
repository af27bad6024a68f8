package de.obvitix.mobile.android.spedionapp.service.login;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.devices.standin.TruckBoxStandIn;
import de.obvitix.mobile.android.spedionapp.ui.ObvitixLauncher;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The driver logged in and off without his own doing. By the tachograph card in slot 1, as the vehicle's
 * TruckBox (the box stand-in on Robolectric's Bluetooth, set as the adapter before the service starts) reports it, for
 * a vehicle that only an administrator changes. By the server, for another driver.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticLoginTest {

	static final String MAC = "00:11:22:33:44:55";
	static final String CARD = "DF000012345670";

	TruckBoxStandIn box;
	final ExternalResource vehicle = new ExternalResource() {
		@Override
		protected void before() throws Throwable {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
			ScreenSteps.freshStore();
			ScreenSteps.save("FMS_MANAGER_TYPE=TruckBoxFmsManagerBluetooth", "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER=" + MAC,
					"FMS_DATA_TIMEOUT_IN_MILLISEC=600000", "AUTOMATIC_DTOC_LOGIN_DRIVER_1_ENABLED=true",
					"VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR=true", "AUTOMATIC_DTCO_LOGIN_REQUIRED_NR_OF_SAME_VALUES=2");
			box = new TruckBoxStandIn(MAC);
		}

		@Override
		protected void after() {
			box.stop();
		}
	};
	public final SignedInScreens screens = new SignedInScreens();
	@Rule
	public final RuleChain chain = RuleChain.outerRule(vehicle).around(screens);

	/** A realtime line of the box whose tachograph reports slot 1 with the card or empty. */
	private void slot1(boolean card) throws Exception {
		Instant now = Instant.now();
		box.send("{\"datatype\":\"realtime\",\"stat\":{\"sys\":{\"time\":\"" + now + "\",\"sys_vers\":\"3.2\",\"s/n\":\"TB7\",\"ignition_on\":true},"
				+ "\"valid\":{\"fms\":\"0x01\"}},\"fms\":{\"timestamp\":\"" + now + "\",\"vdhr\":{\"vehDist\":1234.0},"
				+ "\"tco1\":{\"driver1\":[0," + (card ? 1 : 0) + ",0],\"driver2\":[0,0,0]},\"di\":{\"nr\":[\"" + (card ? CARD + "*" : "") + "\"]}}}");
	}

	@Test
	public void theCardInSlot1LogsTheDriverInAndItsRemovalLogsHimOff() throws Exception {
		// the device waits for a driver: nobody signed in
		PrefsHelper.savePref(screens.app, "SIGNEDIN", "false");
		Driver.removeFromPreference(screens.app);
		screens.backend.store().putCustomer(1, "Spedition");
		screens.backend.store().putVehicle(1, "vehicle", null, null, Map.of("id", "3", "pin", "5555", "name", "TRUCK1"));
		screens.backend.store().putSettings("vehicle", 3, Map.of("ACTION_PROCESSING_ENABLED", "true", "ACTION_DEFINITION",
				"<actiondefinitions><staticactions><actiondefinition label=\"Anmelden\" form=\"1\"/>"
						+ "<actiondefinition label=\"Abmelden\" form=\"2\"/><actiondefinition label=\"Hofzeit\" form=\"3\"/></staticactions></actiondefinitions>"));
		screens.backend.store().putDriver(1, Map.of("id", "8", "pin", "4321", "first_name", "Erika", "last_name", "Fahrer",
				"driver_card_number", CARD));
		ScreenSteps.until(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
		box.announce(screens.app);
		assertTrue(ScreenSteps.awaitWithClock(() -> !box.received.isEmpty()));

		// the card goes in: the service brings up the app's login, which logs the card's driver in at the back end
		for (int i = 0; i < 4; i++) {
			slot1(true);
		}
		Intent start = ScreenSteps.awaitStarted(screens);
		assertNotNull("no login started", start);
		ResolveInfo target = screens.app.getPackageManager().resolveActivity(start, 0);
		assertEquals(ObvitixLauncher.class.getName(), target.activityInfo.name);
		ObvitixLauncher launcher = screens.open(ObvitixLauncher.class, start.setClassName(screens.app, target.activityInfo.name));
		DriverVehicleLoginActivity login = screens.follow(launcher, DriverVehicleLoginActivity.class);
		int[] polls = {0};
		assertTrue(ScreenSteps.awaitWithClock(() -> {
			try {
				if (polls[0]++ % 10 == 0) {
					slot1(true);
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return PrefsHelper.loadBooleanPref(screens.app, "SIGNEDIN");
		}));
		assertNotNull(await(ShadowDialog::getLatestDialog));
		SignedInScreens.clickInDialog(login.getString(R.string.btt_warning_dont_use_while_driving));
		// the dashboard the login starts, with the window focus the system gives the top screen
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().windowFocusChanged(true).get();
		assertEquals(8, Driver.loadFromPreference(screens.app).Id);
		assertTrue(screens.backend.store().sent(SignedInScreens.DEVICE).stream().anyMatch(s -> s.path.endsWith("set/driverByDin")));

		// the card comes out: the dashboard counts down, then logs the driver off
		for (int i = 0; i < 120 && shadowOf(dashboard).peekNextStartedActivity() == null; i++) {
			slot1(false);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		screens.follow(dashboard, DashboardActivity.class);
		assertFalse(PrefsHelper.loadBooleanPref(screens.app, "SIGNEDIN"));
		assertNotNull(screens.awaitSent("ev", " C=\"2\""));
	}

	/** The server logs the driver out as another driver took the vehicle; the dashboard tells him who. */
	@Test
	public void theServerLogsTheDriverOutForAnotherDriver() throws Exception {
		PrefsHelper.savePref(screens.app, "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR", "false");
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		screens.dispatch("<maintenance><LOG_OUT_BY_OTHER_USER><driver id=\"9\" pin=\"9999\" first_name=\"Hans\" last_name=\"Meier\"/>"
				+ "</LOG_OUT_BY_OTHER_USER></maintenance>");
		assertTrue(ScreenSteps.dialogText(), ScreenSteps.until(() -> ScreenSteps.dialogText().contains("Hans Meier")));
		assertFalse(PrefsHelper.loadBooleanPref(screens.app, "SIGNEDIN"));
		SignedInScreens.clickInDialog(dashboard.getString(R.string.ok));
		assertTrue(dashboard.isFinishing());
		assertNotNull(screens.awaitSent("driverLogoutMaintenanceMessage"));
	}
}
