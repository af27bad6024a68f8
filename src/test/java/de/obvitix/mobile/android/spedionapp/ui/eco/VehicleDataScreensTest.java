/*
 * Drives the vehicle-data screens under Robolectric: the eco screen's demo figures and the details
 * behind each tile, then the Cangine setup and firmware update screens, which talk to a
 * CangineStandIn over the framing of the app's own Cangine2BluetoothWrapper. The RuleChain puts
 * the settings rule outside SignedInScreens, so its setup runs first and its teardown last, and a
 * test's @Settings values are in place before the signed-in screens start. Each Bluetooth test
 * grants the scan and connect permissions and turns the shadow Bluetooth adapter on before it
 * announces the device, and stops the device at its end. The private details helper holds the
 * check shared by every eco tile.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.Settings;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.Cangine2BluetoothWrapper;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.CangineBluetoothSetupActivity;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.CangineFirmwareUpdateActivity;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.AvoidableStopEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.BreakingDistanceEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.CoastingModeEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.CruiseControlUsageEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.EcoDrivingRankingAbstractEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.HeavyBreakingAbstractEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.HighEngineSpeedAbstractEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.HighSpeedAbstractEcoDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.ImprovedPreventiveDrivingEcoDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.PreventiveDrivingEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.StandingTimeAbstractEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.tools.BluetoothScanActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ToolboxActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.WorkshopActivity;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.devices.standin.CangineStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The eco evaluation (the service's demo figures), the Cangine adapter setup and its firmware update. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDataScreensTest {

	public final SignedInScreens screens = new SignedInScreens();
	/**
	 * outerRule wraps around: the settings rule's setup runs before SignedInScreens' setup, and
	 * its teardown runs after SignedInScreens' teardown.
	 */
	@Rule
	public final RuleChain chain = RuleChain.outerRule(ScreenSteps.settings()).around(screens);
	/** The adapter's framing, which the stand-in shares with the app. */
	private final Cangine2BluetoothWrapper wrapper = new Cangine2BluetoothWrapper();

	/** In demo mode the eco screen shows the service's demo figures; each tile opens its details with the figures behind it. */
	@Test
	@Settings({"ECO_MODUL_ENABLED=true", "DEMO_MODUS_ENABLED=true", "FMS_MANAGER_TYPE=GpsBasedFmsManager", "ECO_DRIVING_HEAVY_BREAKING_THRESHOLD=2.5",
			"ECO_DRIVING_MAX_HIGH_SPEED_LIMIT=85", "ECO_DRIVING_MAX_HIGH_ENGINE_SPEED_LIMIT=1500"})
	public void ecoFiguresAndTheirDetails() throws Exception {
		// The dashboard is opened with an explicit intent, and its eco button is the way into the
		// eco screen.
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		SignedInScreens.tap(dashboard.findViewById(R.id.home_btn_eco));
		EcoActivity eco = screens.follow(dashboard, EcoActivity.class);
		// The demo figures load asynchronously, so the test polls until one of them shows; on
		// failure the screen's whole text becomes the assertion message.
		assertTrue(text(eco), ScreenSteps.until(() -> text(eco).contains("6.7 %")));
		// Each call passes the tile's title, the details activity it must open and the label of
		// that activity's last figure row. This title template carries a {0} slot that the tile
		// fills with the configured threshold, so the expected text puts in 2.5, the value set by
		// @Settings.
		details(eco, eco.getString(R.string.lbl_Eco_Driving_Heavy_Breaking_Title).replace("{0}", "2.5"), HeavyBreakingAbstractEcoDetailsActivty.class, R.string.lbl_Eco_Driving_Brake_Distance);
		details(eco, eco.getString(R.string.lbl_Eco_Driving_Standing_Time_Title), StandingTimeAbstractEcoDetailsActivty.class, R.string.lbl_Eco_Driving_Fuel_Consumption_At_Standing);
		// The {0} slot here takes 85, the ECO_DRIVING_MAX_HIGH_SPEED_LIMIT set above.
		details(eco, eco.getString(R.string.lbl_Eco_Driving_High_Speed_Title).replace("{0}", "85"), HighSpeedAbstractEcoDetailsActivity.class, R.string.lbl_Eco_Driving_Avg_Speed_With_Cruise_Control);
		// The {0} slot here takes 1500, the ECO_DRIVING_MAX_HIGH_ENGINE_SPEED_LIMIT set above.
		details(eco, eco.getString(R.string.lbl_Eco_Driving_High_Engine_Speed_Title).replace("{0}", "1500"), HighEngineSpeedAbstractEcoDetailsActivty.class, R.string.lbl_Eco_Driving_Avg_RPM);
		details(eco, eco.getString(R.string.lbl_Eco_Driving_Avoidable_Stops_Title), AvoidableStopEcoDetailsActivty.class, R.string.lbl_Eco_Driving_Distance);
		details(eco, eco.getString(R.string.lbl_Eco_Driving_Break_Distance_Title), BreakingDistanceEcoDetailsActivty.class, R.string.lbl_Eco_Driving_Brake_Duration);
		details(eco, eco.getString(R.string.lbl_Eco_Driving_Preventive_Driving_Title), PreventiveDrivingEcoDetailsActivty.class, R.string.lbl_Eco_Driving_Preventive_Driving_Total_Time);
		details(eco, eco.getString(R.string.lbl_Eco_Driving_CoastingMode_Title), CoastingModeEcoDetailsActivty.class, R.string.lbl_Eco_Driving_Driving_Duration);
		details(eco, eco.getString(R.string.lbl_Eco_Driving_Cruise_Control_Usage_Title), CruiseControlUsageEcoDetailsActivty.class, R.string.lbl_Eco_Driving_Avg_Speed_With_Cruise_Control);
		details(eco, eco.getString(R.string.lbl_Eco_Driving_Total_Ranking_Title), EcoDrivingRankingAbstractEcoDetailsActivty.class, R.string.lbl_Eco_Driving_Calculation_Period);

		// with the improved algorithm set, the preventive driving tile opens its details
		PrefsHelper.savePref(screens.app, "ECO_DRIVING_PREVENTIVE_DRIVING_USE_IMPROVED_ALGO", "true");
		// The eco screen is opened again after the pref is saved, so its tiles are built anew with
		// the improved algorithm switched on.
		SignedInScreens.tap(dashboard.findViewById(R.id.home_btn_eco));
		EcoActivity improved = screens.follow(dashboard, EcoActivity.class);
		// The title still comes from the first eco screen: both screens read the same string
		// resources. Only the details class the tile opens is expected to change.
		details(improved, eco.getString(R.string.lbl_Eco_Driving_Preventive_Driving_Title), ImprovedPreventiveDrivingEcoDetailsActivity.class, R.string.lbl_Eco_Driving_Preventive_Driving_Total_Time);
	}

	/** Opens the details of the tile and checks that they list the figures down to the last one named, which has a value. */
	private void details(EcoActivity eco, String tile, Class<? extends Activity> type, int lastFigure) throws Exception {
		// Finds the tile by its text on the eco screen and expects a tap on it to start an
		// activity of the given type.
		Activity details = press(screens, eco, tile, type);
		ViewGroup figures = details.findViewById(R.id.eco_details_values_container);
		// The figure rows are filled in after the screen opens, so the check waits until at least
		// one row is present.
		assertTrue(text(details), ScreenSteps.until(() -> figures.getChildCount() > 0));
		// The rows are kept in order, so the last child is the last figure, and the earlier rows
		// come before it.
		View last = figures.getChildAt(figures.getChildCount() - 1);
		// The row's key must be exactly the expected label; the details screen's text becomes the
		// message if it is not.
		assertEquals(text(details), details.getString(lastFigure), ((TextView) last.findViewById(R.id.eco_details_key)).getText().toString());
		String value = ((TextView) last.findViewById(R.id.eco_details_value)).getText().toString();
		// A value that starts with the "unknown" label means the figure has no value, so the value
		// must not begin with that label.
		assertFalse(text(details), value.startsWith(details.getString(R.string.lbl_Eco_Driving_Value_Unkown)));
	}

	/**
	 * The Bluetooth scan (workshop, behind the date PIN: a wrong PIN is refused) lists the adapter; its setup
	 * screen connects, gets the adapter's prompt, sends a typed command to it and shows the adapter's answer.
	 */
	@Test
	public void cangineSetupSendsACommandToTheAdapter() throws Exception {
		// The scan lists the device under this MAC, and the press below finds the entry by the
		// same text.
		String mac = "00:11:22:33:44:66";
		// Both runtime permissions are granted up front, so neither the scan nor the connection is
		// refused.
		shadowOf(screens.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The device packs and unpacks its frames with the app's own wrapper, so both sides share
		// one framing.
		CangineStandIn adapter = new CangineStandIn(mac, wrapper::pack, wrapper::unpack);
		ToolboxActivity tools = press(screens, more(screens), screens.app.getString(R.string.lbl_toolbox_title), ToolboxActivity.class);
		WorkshopActivity workshop = press(screens, tools, screens.app.getString(R.string.lbl_toolbox_workshop), WorkshopActivity.class);
		press(workshop, workshop.getString(R.string.lbl_bluetooth_scan_title));
		// "0000" is entered as the PIN, and the check refuses it.
		ScreenSteps.enterInDialog("0000");
		assertTrue(ScreenSteps.dialogShows(workshop.getString(R.string.lbl_activity_start_protection_failure)));
		// After the refusal no activity may have been started from the workshop.
		assertNull(ScreenSteps.started(workshop));

		// behind the check: the screen the app starts once the PIN is right
		BluetoothScanActivity scan = screens.open(BluetoothScanActivity.class, new Intent().setClass(workshop, BluetoothScanActivity.class));
		// Reload starts a fresh scan. The device is announced only after it, so the discovery
		// reaches the running scan.
		press(scan, scan.getString(R.string.reload));
		adapter.announce(scan);
		CangineBluetoothSetupActivity setup = press(screens, scan, mac, CangineBluetoothSetupActivity.class);
		press(setup, setup.getString(R.string.lbl_start));
		// The device is announced again on every round until it reports a connection, because the
		// setup screen connects on its own after Start.
		assertTrue(ScreenSteps.awaitWithClock(() -> {
			adapter.announce(setup);
			return adapter.connected();
		}));
		// The send button becomes usable only once the connection is up and the adapter's prompt
		// has arrived, so the test waits for it before typing.
		assertTrue(text(setup), ScreenSteps.awaitWithClock(() -> setup.findViewById(R.id.btt_send).isEnabled()));
		((EditText) setup.findViewById(R.id.et_send_text)).setText("v");
		SignedInScreens.tap(setup.findViewById(R.id.btt_send));
		// The adapter's reply to the typed "v" contains its VERSION, and it shows in the setup
		// screen's text.
		assertTrue(text(setup), ScreenSteps.until(() -> text(setup).contains(CangineStandIn.VERSION)));
		// Stopping the device ends it, so nothing from this test carries into the next one.
		adapter.stop();
	}

	/**
	 * With the firmware update on, the adapter's entry in the scan offers the update; its screen, past the
	 * warning, connects, reads the adapter's version and tells that no firmware is stored for its type.
	 */
	@Test
	@Settings("CANGINE_FIRMWARE_UPDATE_MODUL_ENABLED=true")
	public void firmwareUpdateReadsTheAdaptersVersion() throws Exception {
		// The firmware test uses its own MAC, one that differs from the setup test's.
		String mac = "00:11:22:33:44:67";
		shadowOf(screens.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		CangineStandIn adapter = new CangineStandIn(mac, wrapper::pack, wrapper::unpack);
		// The scan screen is opened directly here, without the workshop and its PIN.
		BluetoothScanActivity scan = screens.open(BluetoothScanActivity.class, new Intent(screens.app, BluetoothScanActivity.class));
		press(scan, scan.getString(R.string.reload));
		adapter.announce(scan);
		// With the firmware update module on, pressing the device's entry brings up a dialog of
		// choices, and "Firmware Update" is picked from it.
		press(scan, mac);
		SignedInScreens.clickInDialog("Firmware Update");
		CangineFirmwareUpdateActivity update = screens.follow(scan, CangineFirmwareUpdateActivity.class);
		// The update screen first shows a warning, which has to be confirmed with OK before Start
		// can be pressed.
		assertTrue(text(update), ScreenSteps.shows(update, update.getString(R.string.bluetooth_adapter_firmware_update_warning)));
		press(update, "OK");
		press(update, "Start");
		// The device is announced again on each round until the screen reports that no firmware is
		// stored for the adapter's type, which it can do only after reading that type from the
		// adapter.
		assertTrue(text(update), ScreenSteps.awaitWithClock(() -> {
			adapter.announce(update);
			return text(update).contains("Keine Firmware für CangineII_FR_BT hinterlegt.");
		}));
		// The version read from the adapter is shown as well.
		assertTrue(text(update), text(update).contains(CangineStandIn.VERSION));
		adapter.stop();
	}
}
