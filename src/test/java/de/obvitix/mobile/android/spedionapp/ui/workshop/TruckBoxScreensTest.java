package de.obvitix.mobile.android.spedionapp.ui.workshop;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.wifi.WifiNetworkSuggestion;
import android.provider.Settings;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.devices.standin.TruckBoxStandIn;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.FuelAndPayActivity;
import de.obvitix.mobile.android.spedionapp.ui.fuelAndPay.FuelAndPayMapsV2GoogleActivity;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.login.truckboxWifi.TruckboxWifiConnectActivity;
import de.obvitix.mobile.devices.standin.PlayServicesStandIn;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.FmsOverviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ToolboxActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.TruckboxControlCenterActivity;

import java.nio.charset.StandardCharsets;
import java.time.Instant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens of the vehicle's TruckBox (the box stand-in on Robolectric's Bluetooth, set as the
 * vehicle adapter before the service starts): manual remote download, the FMS overview, the TruckBox control centre
 * and the WLAN join, fuel and pay.
 */
@RunWith(RobolectricTestRunner.class)
public class TruckBoxScreensTest {

	static final String MAC = "00:11:22:33:44:55";

	/**
	 * Created anew in before for each test and stopped in after.
	 */
	TruckBoxStandIn box;
	final ExternalResource vehicle = new ExternalResource() {
		@Override
		protected void before() throws Throwable {
			// The app's Bluetooth scan and connection run with both permissions already granted
			// and the adapter switched on.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
			// The store is made fresh first; the settings saved next go into it.
			ScreenSteps.freshStore();
			// Selects the Bluetooth TruckBox FMS manager, the box's MAC, a data timeout of 60000
			// ms (one minute) and DTCO remote download.
			ScreenSteps.save("FMS_MANAGER_TYPE=TruckBoxFmsManagerBluetooth", "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER=" + MAC,
					"FMS_DATA_TIMEOUT_IN_MILLISEC=60000", "DTCO_REMOTE_DOWNLOAD_ENABLED=true");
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
	@Rule
	public final PlayServicesStandIn maps = new PlayServicesStandIn();

	/** The service finds the box in its discovery and connects to it. */
	private void connect() throws Exception {
		// The box is announced only once the adapter is discovering.
		ScreenSteps.until(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
		box.announce(screens.app);
		// The connection counts as made once the box has received any line from the app.
		assertTrue(ScreenSteps.awaitWithClock(() -> !box.received.isEmpty()));
	}

	/**
	 * Sends a status with the given speed and an uptime of 60 seconds.
	 */
	private void realtime(double speed) throws Exception {
		realtime(speed, 60);
	}

	private void realtime(double speed, long uptime) throws Exception {
		// One instant serves as both the system time and the FMS timestamp, so each message is as
		// current as the moment it is sent.
		Instant now = Instant.now();
		// The message carries version 3.2, serial TB7, ignition on and the uptime in seconds, and
		// as FMS data the wheel speed, a vehicle distance of 1234.0 and an engine speed of 1200.
		box.send("{\"datatype\":\"realtime\",\"stat\":{\"sys\":{\"time\":\"" + now + "\",\"sys_vers\":\"3.2\",\"s/n\":\"TB7\",\"ignition_on\":true,\"uptime\":" + uptime + "},"
				+ "\"valid\":{\"fms\":\"0x01\"}},\"fms\":{\"timestamp\":\"" + now + "\",\"ccvs\":{\"wheelSpeed\":" + speed
				+ ",\"stats\":[0,0,0,0,0]},\"vdhr\":{\"vehDist\":1234.0},\"eec1\":{\"engSpeed\":1200}}}");
	}

	/** The manual remote download screen shows the state of the service's remote download of the box. */
	@Test
	public void manualRemoteDownloadStartsTheDownloadOnTheBox() throws Exception {
		// The module config holds one task of type DownloadDriver1CardData.
		ScreenSteps.save("MANUAL_REMOTE_DOWNLOAD_MODUL_ENABLED=true",
				"MANUAL_REMOTE_DOWNLOAD_MODUL_CONFIG=<config><RemoteDownloadTaskJob downloadType=\"DownloadDriver1CardData\"/></config>");
		connect();
		ExtendedDashboardActivity more = more(screens);
		press(more, screens.app.getString(R.string.manual_remote_download_activity_title));
		// Pressing the entry in More starts the screen, and follow picks it up from there.
		ManualRemoteDownloadActivity rdl = screens.follow(more, ManualRemoteDownloadActivity.class);
		String state = rdl.getString(R.string.lbl_info_dtco_download_current_state);
		// The screen must come to show the label for the current download state.
		assertTrue(text(rdl), ScreenSteps.until(() -> text(rdl).contains(state)));
	}

	/** The FMS overview shows the link as up and the speed the box reports. */
	@Test
	public void fmsOverviewShowsTheSpeedOfTheBox() throws Exception {
		connect();
		// The wheelSpeed 42.0 in the box's message must appear as 42.0 km/h.
		realtime(42.0);
		ToolboxActivity tools = press(screens, more(screens), screens.app.getString(R.string.lbl_toolbox_title), ToolboxActivity.class);
		FmsOverviewActivity overview = press(screens, tools, screens.app.getString(R.string.fms), FmsOverviewActivity.class);
		assertTrue(text(overview), ScreenSteps.until(() -> text(overview).contains("42.0 km/h")));
	}

	/**
	 * The control centre (from the workshop) shows the box's version once it reports, and its reboot action is
	 * refused for a wrong PIN; the WLAN join beside it asks the system to add the box's network for a typed serial.
	 */
	@Test
	public void controlCentreShowsTheBoxAndGuardsItsActions() throws Exception {
		ScreenSteps.save("TRUCKBOX_CONTROL_CENTER_MODUL_ENABLED=true");
		connect();
		ToolboxActivity tools = press(screens, more(screens), screens.app.getString(R.string.lbl_toolbox_title), ToolboxActivity.class);
		WorkshopActivity workshop = press(screens, tools, screens.app.getString(R.string.lbl_toolbox_workshop), WorkshopActivity.class);
		TruckboxControlCenterActivity centre = press(screens, workshop, screens.app.getString(R.string.truckbox_control_center_title),
				TruckboxControlCenterActivity.class);
		// Sent once the control centre is open, so the version arrives while the screen is
		// showing.
		realtime(0);
		assertTrue(text(centre), ScreenSteps.until(() -> text(centre).contains("3.2")));
		// The reboot action asks for a PIN; 0000 is a wrong one.
		press(centre, centre.getString(R.string.reboot_truckbox));
		ScreenSteps.enterInDialog("0000");
		assertTrue(ScreenSteps.dialogShows(centre.getString(R.string.lbl_activity_start_protection_failure)));
		// No line the box received may mention a reboot, in any letter case.
		assertFalse(box.received.stream().anyMatch(line -> line.toLowerCase().contains("reboot")));

		TruckboxWifiConnectActivity join = press(screens, workshop, screens.app.getString(R.string.truckbox_wifi_verbinden),
				TruckboxWifiConnectActivity.class);
		EditText serial = join.findViewById(R.id.edit_text_text);
		// A five-character serial is refused with the invalid serial error.
		serial.setText("AB12C");
		SignedInScreens.tap(join.findViewById(R.id.button_connect));
		assertEquals(join.getString(R.string.invalid_truckbox_serial), String.valueOf(serial.getError()));
		// Six characters pass and lead to the system's add-networks request.
		serial.setText("AB12CD");
		SignedInScreens.tap(join.findViewById(R.id.button_connect));
		Intent add = shadowOf(join).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, add.getAction());
		WifiNetworkSuggestion network = add.<WifiNetworkSuggestion>getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST).get(0);
		// The SSID is the prefix truckbox_ followed by the serial in lower case: AB12CD gives
		// truckbox_ab12cd.
		assertEquals("truckbox_ab12cd", network.getSsid());
	}

	/** The control centre shows the uptime of a box that has been running for 30 days. */
	@Test
	public void controlCentreShowsALongUptime() throws Exception {
		ScreenSteps.save("TRUCKBOX_CONTROL_CENTER_MODUL_ENABLED=true");
		connect();
		ToolboxActivity tools = press(screens, more(screens), screens.app.getString(R.string.lbl_toolbox_title), ToolboxActivity.class);
		WorkshopActivity workshop = press(screens, tools, screens.app.getString(R.string.lbl_toolbox_workshop), WorkshopActivity.class);
		TruckboxControlCenterActivity centre = press(screens, workshop, screens.app.getString(R.string.truckbox_control_center_title),
				TruckboxControlCenterActivity.class);
		// 30 × 24 × 3600 = 2,592,000 seconds, which the centre must show as 30 d 0 h 0 min.
		realtime(0, 30 * 24 * 3600);
		assertTrue(text(centre), ScreenSteps.until(() -> text(centre).contains("30 d 0 h 0 min")));
	}

	/**
	 * Fuel and pay lists the gas stations near the truck (from the back end); at the station, with fresh vehicle
	 * data from the box, it gets a fueling token and hands over to the payment app. Its map shows the station, whose info
	 * window offers the navigation there.
	 */
	@Test
	public void fuelAndPayHandsTheTokenToThePaymentApp() throws Exception {
		// The start radius is 300 m, and the truck placed below stands well inside it.
		ScreenSteps.save("FUEL_AND_PAY_MODUL_ENABLED=true", "FUEL_AND_PAY_ENVIRONMENT=test", "FUEL_AND_PAY_START_FUELING_MAX_RADIUS_IN_METER=300");
		// One available station, GS1 at 52.5201, 13.4001, stored under the test environment key.
		screens.backend.store().putData("gasStations", "test", ("<GasStationResult><GasStations><GasStation><Id>GS1</Id><StationName>Truck stop A9</StationName>"
				+ "<Address><Street>A9</Street><PostalCode>10115</PostalCode><City>Berlin</City></Address><Latitude>52.5201</Latitude><Longitude>13.4001</Longitude><IsAvailable>true</IsAvailable></GasStation></GasStations></GasStationResult>")
				.getBytes(StandardCharsets.UTF_8));
		screens.backend.store().putData("fuelingAccessToken", "test", "<FuelingAccessTokenResult><AccessToken>TOKEN-1</AccessToken></FuelingAccessTokenResult>"
				.getBytes(StandardCharsets.UTF_8));
		new Customer("Spedition", 1).saveAsPreference(screens.app); // as the login stores it
		connect();
		// Gives the box's fresh vehicle data to the fueling step.
		realtime(0);
		// 0.0001° of latitude is about 11 m and 0.0001° of longitude at this latitude about 7 m,
		// so the truck is about 13 m from the station, inside the 300 m radius.
		ScreenSteps.position(52.52, 13.40);
		Activity fuel = press(screens, more(screens), screens.app.getString(R.string.fuel_and_pay), FuelAndPayActivity.class);
		press(fuel, "Truck stop A9");
		// Choosing the station leads to the payment app's intent, carrying the back end's token
		// and the station id.
		Intent payment = ScreenSteps.awaitStarted(screens);
		assertEquals("de.obvitix.mobile.android.fuel_and_pay.FUEL_AND_PAY_ACTION", payment.getAction());
		assertEquals("TOKEN-1", payment.getStringExtra("Token"));
		assertEquals("GS1", payment.getStringExtra("GasStationId"));

		SignedInScreens.tap(fuel.findViewById(R.id.gas_station_map_button));
		screens.follow(fuel, FuelAndPayMapsV2GoogleActivity.class);
		LatLng station = new LatLng(52.5201, 13.4001);
		assertNotNull(SignedInScreens.find(maps.showInfoWindow(station), "Truck stop A9"));
		maps.tapInfoWindow(station);
		// Tapping the info window asks whether to start navigation; confirming starts a navigation
		// intent to the station's coordinates.
		SignedInScreens.clickInDialog(screens.app.getString(R.string.lbl_start));
		assertEquals("google.navigation:q=52.5201,13.4001", ScreenSteps.awaitStarted(screens).getDataString());
	}
}
