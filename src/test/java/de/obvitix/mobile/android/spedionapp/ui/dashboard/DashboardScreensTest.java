/*
 * Robolectric tests that drive the signed-in app's dashboard and the screens it opens, using the
 * SignedInScreens rule for the app, a local back end, inbound dispatch messages and waits for
 * outbound messages. Per-test preferences come from @Settings through the ScreenSteps settings
 * rule. Each test opens a screen, taps a widget or row, and picks up the started activity with
 * screens.follow. It then asserts what the screen shows, what is stored in preferences, or what
 * the app sent, matched by message type and a text fragment.
 */
package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.click;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.tap;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.CoDrivers;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.Settings;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.driver.DriverManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.eco.EcoActivity;
import de.obvitix.mobile.android.spedionapp.ui.info.ConnectionInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.info.NoD8ConnectionInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.info.NoFmsConnectionInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.info.NoGpsConnectionInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.info.NoObvitixConnectionInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.MessageActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardActivity;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Logout and co-drivers, the dashboard, the extended dashboard ("More") and the connection state. */
@RunWith(RobolectricTestRunner.class)
public class DashboardScreensTest {

	public final SignedInScreens screens = new SignedInScreens();
	@Rule
	public final RuleChain chain = RuleChain.outerRule(ScreenSteps.settings()).around(screens);

	/**
	 * Every test here that needs the dashboard starts it with a plain explicit intent and no
	 * extras.
	 */
	private DashboardActivity openDashboard() {
		return screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
	}

	/** A message from dispatch is counted on the messages widget, which opens the message centre. */
	@Test
	public void dashboardCountsTheUnreadMessageAndItsWidgetOpensTheMessageCentre() throws Exception {
		// The message is dispatched before the dashboard exists, so the count must reflect a
		// message that arrived earlier.
		screens.dispatch("<ext_textmsg FROM=\"Dispo\"><Text>Hello</Text></ext_textmsg>");
		DashboardActivity dashboard = openDashboard();
		View widget = dashboard.findViewById(R.id.home_btn_msg);
		// The count may appear only after background work; await yields the found view, and the
		// assertion fails if it never shows.
		assertNotNull(await(() -> find(widget, "1")));
		// the row's tiles share its whole width
		ViewGroup row = dashboard.findViewById(R.id.widget_row_1);
		// The last tile's right edge must equal the row width; for example, a 720-pixel row must
		// end with a tile whose right is 720, and any gap fails.
		assertEquals(row.getWidth(), row.getChildAt(row.getChildCount() - 1).getRight());
		tap(widget);
		screens.follow(dashboard, MessageActivity.class);
	}

	/** With spoken messages on, a message from dispatch is read out on the dashboard. */
	@Test
	@Settings("TEXTMESSAGE_TEXT_TO_SPEECH_ENABLED=true")
	public void dispatchedMessageIsReadOut() throws Exception {
		// The shadow engine reports only added locales as available, so the default locale is
		// added for the app's language check to pass.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		// the dashboard with the window focus the system gives the top screen
		Robolectric.buildActivity(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class)).setup().windowFocusChanged(true);
		// Taken before dispatch so the await below can tell a new engine from one created earlier,
		// such as at dashboard start.
		TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
		screens.dispatch("<ext_textmsg FROM=\"Dispo\"><Text>Hello</Text></ext_textmsg>");
		// Yields the newest instance only once it differs from the earlier one; null keeps the
		// wait going.
		TextToSpeech engine = await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != before ? ShadowTextToSpeech.getLastTextToSpeechInstance() : null);
		// the engine comes up
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Runs pending main-looper work so the text queued after initialisation is spoken before
		// the assertion reads it.
		SignedInScreens.idle();
		assertTrue(shadowOf(engine).getSpokenTextList().toString(), shadowOf(engine).getSpokenTextList().contains("Hello"));
	}

	/** The eco widget opens the eco screen, which names the limits of its figures before the server sets them. */
	@Test
	@Settings("ECO_MODUL_ENABLED=true")
	public void ecoScreenNamesItsLimitsBeforeTheServerSetsThem() throws Exception {
		DashboardActivity dashboard = openDashboard();
		tap(dashboard.findViewById(R.id.home_btn_eco));
		EcoActivity eco = screens.follow(dashboard, EcoActivity.class);
		// The three labels carry the default limits of 85 km/h, 1500 rpm and 2.5 m/s²; any missing
		// label fails with the screen's whole text as the message.
		for (String label : new String[] {"Driving above 85 km/h", "Driving above 1500 rpm", "Heavy braking (above 2.5 m/s²)"}) {
			assertTrue(ScreenSteps.text(eco), ScreenSteps.shows(eco, label));
		}
	}

	/** "More" lists the enabled modules; a module button opens its screen. */
	@Test
	public void moreShowsTheEnabledModulesAndOpensOne() throws Exception {
		// Read from resources so the match follows whatever locale the resources resolve to.
		String documents = screens.app.getString(R.string.lbl_title_activity_documents);
		DashboardActivity dashboard = openDashboard();
		tap(dashboard.findViewById(R.id.home_btn_info));
		ExtendedDashboardActivity more = screens.follow(dashboard, ExtendedDashboardActivity.class);
		// With the module preference unset, More offers no documents entry.
		assertNull(find(more.getWindow().getDecorView(), documents));

		// The preference is saved while the dashboard stays open; the second tap builds a new More
		// screen, which now lists the module.
		PrefsHelper.savePref(screens.app, "DOCUMENT_MANAGEMENT_ENABLED", "true");
		tap(dashboard.findViewById(R.id.home_btn_info));
		more = screens.follow(dashboard, ExtendedDashboardActivity.class);
		click(more.getWindow().getDecorView(), documents);
		screens.follow(more, DocumentManagementActivity.class);
	}

	/** The connection-state widget opens the state screen, which shows the server link the service reports and its help. */
	@Test
	@Config(qualifiers = "large")
	@Settings({"DASHBAORD_SHOW_CONNECTION_STATUS=true", "ACTION_PROCESSING_ENABLED=true"})
	public void connectionWidgetOpensTheStateOfTheLinks() throws Exception {
		screens.dispatch("<ext_textmsg FROM=\"Dispo\"><Text>Hello</Text></ext_textmsg>");
		String ok = screens.app.getString(R.string.connection_info_server_connection_ok);
		DashboardActivity dashboard = openDashboard();
		View widget = dashboard.findViewById(R.id.home_btn_connection_state);
		// the widget shows its connection rows, not only its label
		assertNotNull(await(() -> find(widget, ok) != null && SignedInScreens.tappable(find(widget, ok))));
		tap(widget);
		ConnectionInfoActivity state = screens.follow(dashboard, ConnectionInfoActivity.class);
		// The state screen may fill its rows later, so the lookup is awaited.
		assertNotNull(await(() -> find(state.getWindow().getDecorView(), ok)));
		// each link's row opens its help page
		click(state.getWindow().getDecorView(), ok);
		screens.follow(state, NoObvitixConnectionInfoActivity.class);
	}

	/**
	 * With the tachograph adapter (D8) and no GPS fix, the state screen's vehicle and GPS rows open their help
	 * pages, and the notification of the lost tachograph link opens the D8 help.
	 */
	@Test
	@Config(qualifiers = "large")
	@Settings({"DASHBAORD_SHOW_CONNECTION_STATUS=true", "FMS_MANAGER_TYPE=Cangine2FmsManagerUseD8"})
	public void lostLinksOpenTheirHelp() throws Exception {
		DashboardActivity dashboard = openDashboard();
		tap(dashboard.findViewById(R.id.home_btn_connection_state));
		ConnectionInfoActivity state = screens.follow(dashboard, ConnectionInfoActivity.class);
		View links = state.getWindow().getDecorView();
		// The D8 FMS type in @Settings makes the screen show a tachograph row; with no adapter
		// linked it reads "no connection".
		String noTachograph = state.getString(R.string.connection_info_d8_no_connection);
		assertNotNull(await(() -> find(links, noTachograph)));
		click(links, state.getString(R.string.connection_info_gps_no_connection));
		help(screens.follow(state, NoGpsConnectionInfoActivity.class), R.string.connection_info_gps_help);
		click(links, noTachograph);
		help(screens.follow(state, NoFmsConnectionInfoActivity.class), R.string.connection_info_fms_help);

		NotificationManager notifications = screens.app.getSystemService(NotificationManager.class);
		String title = screens.app.getString(R.string.connection_info_d8_title);
		// Scans every posted notification for the D8 title; String.valueOf turns a missing title
		// into "null", which never matches, so such notifications are skipped.
		Notification lost = await(() -> shadowOf(notifications).getAllNotifications().stream()
				.filter(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().orElse(null));
		assertNotNull(lost);
		// Starts the help screen from the intent saved in the notification's PendingIntent, as
		// tapping the notification would.
		help(screens.open(NoD8ConnectionInfoActivity.class, shadowOf(lost.contentIntent).getSavedIntent()), R.string.connection_info_d8_help);
	}

	/**
	 * Fails with the page's whole text as the message when the given help string is not shown.
	 */
	private static void help(Activity page, int text) {
		assertNotNull(ScreenSteps.text(page), find(page.getWindow().getDecorView(), page.getString(text)));
	}

	/** The logoff widget, once confirmed, logs the driver off at the back end and the login asks for a driver again. */
	@Test
	public void logoffWidgetLogsTheDriverOff() throws Exception {
		DashboardActivity dashboard = openDashboard();
		tap(dashboard.findViewById(R.id.home_btn_logoff));
		// The logoff asks for confirmation first; "yes" must be clicked before the dashboard
		// finishes.
		SignedInScreens.clickInDialog(dashboard.getString(R.string.yes));
		assertTrue(dashboard.isFinishing());
		// Awaited by message type plus the sender fragment FROM_ID="7".
		assertNotNull(screens.awaitSent("driverLogoutMaintenanceMessage", "FROM_ID=\"7\""));
		assertFalse(PrefsHelper.loadBooleanPref(screens.app, "SIGNEDIN"));
		// Both the signed-in flag and the stored driver must be cleared locally.
		assertNull(Driver.loadFromPreference(screens.app));
		// A fresh login screen whose button shows the plain login label means no driver is carried
		// over.
		DriverVehicleLoginActivity login = screens.open(DriverVehicleLoginActivity.class, new Intent(screens.app, DriverVehicleLoginActivity.class));
		assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.btn_login_driver_vehicle)).getText().toString());
	}

	/** Driver management adds the co-driver whose PIN the back end knows; he is listed, stored and reported. */
	@Test
	@Settings({"CO_DRIVER_MODULE_ENABLED=true", "MAX_ALLOWED_NR_OF_CO_DRIVERS=2"})
	public void coDriverIsAddedByPin() throws Exception {
		// The back end can now resolve PIN 4321 to driver id 8, Erika Beispiel.
		screens.backend.store().putDriver(1, Map.of("id", "8", "pin", "4321", "first_name", "Erika", "last_name", "Beispiel"));
		// Opens More, presses the driver-management entry and returns the screen it started.
		DriverManagementActivity management = press(screens, ScreenSteps.more(screens), screens.app.getString(R.string.driver_management), DriverManagementActivity.class);
		press(management, management.getString(R.string.driver_management_add_codriver));
		ScreenSteps.enterInDialog("4321");
		// The header's placeholders are filled with count and maximum: {0} becomes 1 and {1}
		// becomes 2, matching MAX_ALLOWED_NR_OF_CO_DRIVERS=2.
		String header = management.getString(R.string.driver_management_codriver_section_title).replace("{0}", "1").replace("{1}", "2");
		assertTrue(ScreenSteps.text(management), ScreenSteps.shows(management, header));
		assertTrue(ScreenSteps.text(management), ScreenSteps.text(management).contains("Erika Beispiel"));
		// The first stored co-driver must carry the back end's id 8, not the PIN.
		assertEquals(8, CoDrivers.loadFromPreference(screens.app).getAll().get(0).Id);
		// The addition goes out as an ev message with code C="1692".
		assertNotNull(screens.awaitSent("ev", "C=\"1692\""));
	}

	/** Changing the driver to a co-driver makes him the driver; the change is reported with his id. */
	@Test
	@Settings({"CO_DRIVER_MODULE_ENABLED=true", "MAX_ALLOWED_NR_OF_CO_DRIVERS=2"})
	public void driverChangeReportsTheNewDriver() throws Exception {
		screens.startWork("");
		screens.backend.store().putDriver(1, Map.of("id", "8", "pin", "4321", "first_name", "Erika", "last_name", "Beispiel"));
		// the back end knows the device's vehicle, so it takes the new driver's messages
		screens.backend.store().putVehicle(1, "vehicle", null, null, Map.of("id", "3", "pin", "5555", "name", "TRUCK1"));
		// Binds the device to vehicle TRUCK1 at the back end by posting its PIN to the device
		// endpoint.
		HttpURLConnection vehicle = (HttpURLConnection) new URL(screens.backend.getUrl() + "device/" + SignedInScreens.DEVICE + "/set/vehicle").openConnection();
		vehicle.setDoOutput(true);
		vehicle.getOutputStream().write("vehicle_pin=5555".getBytes(StandardCharsets.UTF_8));
		// getResponseCode sends the request; anything but 200 means the binding failed.
		assertEquals(200, vehicle.getResponseCode());
		DriverManagementActivity management = press(screens, ScreenSteps.more(screens), screens.app.getString(R.string.driver_management), DriverManagementActivity.class);
		press(management, management.getString(R.string.driver_management_add_codriver));
		ScreenSteps.enterInDialog("4321");
		// Pressing the listed co-driver opens the dialog of actions for him.
		press(management, "Erika Beispiel");
		SignedInScreens.clickInDialog(management.getString(R.string.driver_management_action_driver_change));
		// A driver change goes out as an ev message with code C="1795".
		String sent = screens.awaitSent("ev", "C=\"1795\"");
		assertNotNull(sent);
		// The stored driver is now the former co-driver, id 8.
		assertEquals(8, Driver.loadFromPreference(screens.app).Id);
		// The report must name the new driver through CHANGED_CO_DRIVER_ID.
		assertTrue(sent, sent.contains("CHANGED_CO_DRIVER_ID=\"8\""));
	}
}
