/*
 * Robolectric tests that drive the signed-in app through the More, Toolbox and Workshop screens
 * with the ScreenSteps and SignedInScreens helpers, checking which screen or system intent each
 * button leads to. Settings are saved as KEY=value strings before the screens that read them are
 * reached. For the two PIN-guarded screens, a test first enters "0000", expects the failure dialog
 * and no started screen, and then opens the guarded screen directly. The update tests run a small
 * HTTP server on the loopback address, which serves an update description and a fake APK, and set
 * the installed version to 5.2.0 so the offered version compares against a known number.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.started;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.ui.RemoteMaintenanceActivity;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.pritalia.PritaliaStatusActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ToolboxActivity;
import de.obvitix.mobile.android.spedionapp.ui.update.DowngradeAvailableActivity;
import de.obvitix.mobile.android.spedionapp.ui.update.UpdateAvailableActivity;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandActivity;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxStatusActivity;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.DeviceAdministratorRequestActivity;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.ObvitixDeviceAdminReceiver;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Workshop diagnostics, secure mode setup, Knox registration and commands, remote support, app update, Pritalia box status. */
@RunWith(RobolectricTestRunner.class)
public class WorkshopAndDeviceScreensTest {

	/**
	 * Not a rule on its own: the chain below wraps it, so the settings rule sits outside the
	 * signed-in screens.
	 */
	public final SignedInScreens screens = new SignedInScreens();
	/**
	 * outerRule/around make the ScreenSteps settings rule the outer one, with the signed-in
	 * screens inside it.
	 */
	@Rule
	public final RuleChain chain = RuleChain.outerRule(ScreenSteps.settings()).around(screens);

	/**
	 * Walks from the More screen to the toolbox entry, and hands back the screen that press opens,
	 * as a ToolboxActivity.
	 */
	private ToolboxActivity toolbox() throws Exception {
		return press(screens, more(screens), screens.app.getString(R.string.lbl_toolbox_title), ToolboxActivity.class);
	}

	/**
	 * Builds on toolbox(), so each call walks More, then Toolbox, then Workshop from the start.
	 */
	private WorkshopActivity workshop() throws Exception {
		return press(screens, toolbox(), screens.app.getString(R.string.lbl_toolbox_workshop), WorkshopActivity.class);
	}

	/** The diagnostics screen (workshop) sends its test results to the support. */
	@Test
	public void diagnosticsAreSentToTheSupport() throws Exception {
		// The module switch is saved before any screen of the path is opened.
		ScreenSteps.save("WORKSHOP_DIAGNOSTICS_MODUL_ENABLED=true");
		Administrator activation = new Administrator(); // as the device activation stores it (attachments are uploaded per customer)
		activation.Customer = new Customer("Spedition", 1);
		activation.saveAsPreference(screens.app);
		WorkshopDiagnosticsActivity diagnostics = press(screens, workshop(), screens.app.getString(R.string.lbl_workshop_diagnose_title),
				WorkshopDiagnosticsActivity.class);
		// Passing the whole screen text as the message shows what was on screen when the title is
		// missing.
		assertTrue(text(diagnostics), text(diagnostics).contains(diagnostics.getString(R.string.workshop_test_bluetooth_connection_title)));
		SignedInScreens.tap(diagnostics.findViewById(R.id.btn_send_diagnostic_msg));
		// Waits for a message matching "ev" and "WorkshopDiagnostics" to be sent; the assertion
		// below only checks that one arrived.
		String sent = screens.awaitSent("ev", "WorkshopDiagnostics");
		assertNotNull(sent);
	}

	/** The secure mode setup (workshop, behind the date PIN: a wrong one is refused) asks for the default home app. */
	@Test
	public void secureModeSetupAsksForTheHomeApp() throws Exception {
		ScreenSteps.save("SECUREMODE_ENABLED=true");
		WorkshopActivity workshop = workshop();
		press(workshop, workshop.getString(R.string.lbl_workshop_securemode_setup_activity_title));
		// "0000" is a PIN the check refuses, which the next two assertions confirm: the failure
		// dialog shows and no screen is started.
		ScreenSteps.enterInDialog("0000");
		assertTrue(ScreenSteps.dialogShows(workshop.getString(R.string.lbl_activity_start_protection_failure)));
		assertNull(started(workshop));

		// behind the check: the screen the app starts once the PIN is right
		SecureModeInitialSetupActivity setup = screens.open(SecureModeInitialSetupActivity.class,
				new Intent().setClass(workshop, SecureModeInitialSetupActivity.class));
		// The home button has to lead to the system's home-app settings, checked by the intent's
		// action.
		SignedInScreens.tap(setup.findViewById(R.id.btn_securemode_setup_home));
		assertEquals(Settings.ACTION_HOME_SETTINGS, started(setup).getAction());
	}

	/**
	 * The Knox commands (toolbox, behind the Knox PIN: a wrong one is refused) are refused without a Knox
	 * licence, and the status screen shows the device's policy unchanged.
	 */
	@Test
	public void knoxCommandIsRefusedWithoutALicence() throws Exception {
		ScreenSteps.save("MDM_KNOX_ACTIVE=true");
		ToolboxActivity tools = toolbox();
		// The Knox command entry in the toolbox is behind its own PIN dialog, refused in the same
		// way as the workshop one.
		press(tools, tools.getString(R.string.knox_command_activity));
		ScreenSteps.enterInDialog("0000");
		assertTrue(ScreenSteps.dialogShows(tools.getString(R.string.lbl_activity_start_protection_failure)));
		assertNull(started(tools));

		// behind the check: the screen the app starts once the PIN is right
		KnoxCommandActivity knox = screens.open(KnoxCommandActivity.class, new Intent(tools, KnoxCommandActivity.class));
		// Without a licence the command is not carried out, and the screen reports this only by a
		// toast.
		press(knox, knox.getString(R.string.knox_command_allow_factory_reset));
		assertEquals(knox.getString(R.string.knox_command_not_executed), ShadowToast.getTextOfLatestToast());
		// The status button's handler is called directly, with a null view.
		knox.onStatusButtonClick(null);
		KnoxStatusActivity status = screens.follow(knox, KnoxStatusActivity.class);
		// The status text lists the policy label followed by a newline and "true": factory reset
		// is still allowed, so the refused command changed nothing.
		assertTrue(text(status), text(status).contains(status.getString(R.string.knox_command_allow_factory_reset) + "\ntrue"));
	}

	/** Remote support starts the installed remote-control app and closes. */
	@Test
	public void remoteSupportStartsTheRemoteControlApp() throws Exception {
		// Both settings go in one save: the button switch and a package list holding only the
		// remote-control package.
		ScreenSteps.save("REMOTE_MAINTENANCE_BUTTON_ENABLED=true", "REMOTE_MAINTENANCE_PACKAGE_NAMES=com.example.remote");
		ComponentName remote = new ComponentName("com.example.remote", "com.example.remote.Main");
		// Registers a launcher activity for the package in the shadow package manager, so the app
		// can resolve an entry point to start.
		shadowOf(screens.app.getPackageManager()).addActivityIfNotPresent(remote);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(screens.app.getPackageManager()).addIntentFilterForActivity(remote, launcher);
		Activity more = more(screens);
		RemoteMaintenanceActivity support = press(screens, more, screens.app.getString(R.string.remote_maintenance_as_word), RemoteMaintenanceActivity.class);
		Intent started = ScreenSteps.awaitStarted(screens);
		// The started intent may name either a full component or only a package, so both forms are
		// accepted.
		assertEquals("com.example.remote", started.getComponent() != null ? started.getComponent().getPackageName() : started.getPackage());
		// Closing may happen after the start, so until waits for isFinishing to turn true.
		assertTrue(ScreenSteps.until(support::isFinishing));
	}

	/** With Knox on, the service asks for device administration; the screen closes once the driver granted it. */
	@Test
	@ScreenSteps.Settings("MDM_KNOX_ACTIVE=true")
	public void knoxRegistrationAsksForDeviceAdministration() throws Exception {
		// Advances the main looper by 11 seconds, so work that Knox mode posts with a delay inside
		// that time runs.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
		Intent request = ScreenSteps.awaitStarted(screens);
		assertEquals(DeviceAdministratorRequestActivity.class.getName(), request.getComponent().getClassName());
		DeviceAdministratorRequestActivity admin = screens.open(DeviceAdministratorRequestActivity.class, request);
		// The request screen asks the system's add-device-admin dialog for a result, so the intent
		// is taken from the started-for-result queue.
		Intent dialog = shadowOf(admin).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, dialog.getAction());
		ComponentName receiver = new ComponentName(screens.app, ObvitixDeviceAdminReceiver.class);
		assertEquals(receiver, dialog.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		// The receiver is made active before the result arrives, so the screen finds the grant
		// when it handles RESULT_OK.
		shadowOf(screens.app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(receiver);
		shadowOf(admin).receiveResult(dialog, Activity.RESULT_OK, null);
		assertTrue(admin.isFinishing());
	}

	/** "Update app" finds the newer version on the update server, shows it and hands the download to the installer. */
	@Test
	public void updateIsFoundShownAndInstalled() throws Exception {
		// 5.3.0 is above the installed 5.2.0 set by updateServer, so the app offers an ordinary
		// update.
		HttpServer server = updateServer("5.3.0", "");
		try {
			ToolboxActivity tools = toolbox();
			press(tools, tools.getString(R.string.lbl_toolbox_update_app));
			Intent shown = ScreenSteps.awaitStarted(screens);
			assertEquals(UpdateAvailableActivity.class.getName(), shown.getComponent().getClassName());
			UpdateAvailableActivity update = screens.open(UpdateAvailableActivity.class, shown);
			assertTrue(text(update), text(update).contains("5.3.0"));
			SignedInScreens.tap(update.findViewById(R.id.btn_install_update));
			Intent install = ScreenSteps.awaitStarted(screens);
			assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		} finally {
			// Stopping in finally frees the port even when an assertion fails; 0 means no wait for
			// open exchanges.
			server.stop(0);
		}
	}

	/** A lower version offered for downgrade shows the downgrade screen, whose button uninstalls the app first. */
	@Test
	public void downgradeIsShownAndUninstallsFirst() throws Exception {
		String app = screens.app.getPackageName();
		// 5.1.0 is below 5.2.0, and the extra elements set doDowngrade and name this app's
		// package, which leads to the downgrade screen.
		HttpServer server = updateServer("5.1.0", "<doDowngrade>true</doDowngrade><packageName>" + app + "</packageName>");
		try {
			ToolboxActivity tools = toolbox();
			press(tools, tools.getString(R.string.lbl_toolbox_update_app));
			Intent shown = ScreenSteps.awaitStarted(screens);
			assertEquals(DowngradeAvailableActivity.class.getName(), shown.getComponent().getClassName());
			DowngradeAvailableActivity downgrade = screens.open(DowngradeAvailableActivity.class, shown);
			assertTrue(text(downgrade), text(downgrade).contains("5.1.0"));
			// The install button keeps its id but carries the uninstall label on this screen.
			assertEquals(downgrade.getString(R.string.btn_update_uninstall), ((TextView) downgrade.findViewById(R.id.btn_install_update)).getText().toString());
			SignedInScreens.tap(downgrade.findViewById(R.id.btn_install_update));
			Intent uninstall = ScreenSteps.awaitStarted(screens);
			assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
			// The delete intent names this app as "package:" followed by its package name.
			assertEquals("package:" + app, uninstall.getDataString());
		} finally {
			server.stop(0);
		}
	}

	/** The update server (installed version 5.2.0): its description offers the version, with more elements, and the APK. */
	private HttpServer updateServer(String version, String more) throws java.io.IOException {
		// Fixes the installed versionName, so each test's offered version is higher or lower than
		// a known one.
		shadowOf(screens.app.getPackageManager()).getInternalMutablePackageInfo(screens.app.getPackageName()).versionName = "5.2.0";
		// Port 0 lets the system pick a free port on the loopback address; a backlog of 0 uses the
		// system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The base URL uses the port actually bound, so the updateURL inside the description
		// points back at this server.
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// For version "5.3.0" and an empty more, the body is
		// <update><updateURL>base/app.apk</updateURL><updateVersion>5.3.0</updateVersion></update>.
		server.createContext("/update.xml", exchange -> reply(exchange, ("<update><updateURL>" + base + "/app.apk</updateURL>"
				+ "<updateVersion>" + version + "</updateVersion>" + more + "</update>").getBytes(StandardCharsets.UTF_8)));
		server.createContext("/app.apk", exchange -> reply(exchange, "not really an apk".getBytes(StandardCharsets.UTF_8)));
		server.start();
		// UPDATE_URL is saved only after the server has started and its port is known.
		ScreenSteps.save("UPDATE_URL=" + base + "/update.xml");
		return server;
	}

	/** The login menu's Pritalia status (an entry of the Pritalia branding) checks the app's box setup and tells that the server is not reached. */
	@Test
	public void pritaliaStatusChecksTheBoxSetup() throws Exception {
		// Saved before the login screen is created, so the screen is set up for the Pritalia FMS
		// manager.
		ScreenSteps.save("FMS_MANAGER_TYPE=PritaliaFmsManager");
		DriverVehicleLoginActivity login = screens.open(DriverVehicleLoginActivity.class, new Intent(screens.app, DriverVehicleLoginActivity.class));
		// The URL is changed after the login screen exists but before the status screen runs its
		// checks.
		ScreenSteps.save("WEBSERVICE_URI=http://127.0.0.1:9/"); // a server that cannot be reached
		// Selects the Pritalia status entry of the login screen's options menu.
		shadowOf(login).clickMenuItem(R.id.login_open_pritalia_status_test);
		PritaliaStatusActivity status = screens.follow(login, PritaliaStatusActivity.class);
		String shown = text(status);
		assertTrue(shown, shown.contains(status.getString(R.string.lbl_pritalia_test_app_config_title)));
		assertTrue(shown, shown.contains(status.getString(R.string.lbl_pritalia_test_fms_manager)));
		assertTrue(shown, shown.contains(status.getString(R.string.lbl_pritalia_test_server_reachable)));
		// The reachability check finishes later than the first text, so until polls until the
		// refused connection is reported.
		assertTrue(text(status), ScreenSteps.until(() -> text(status).contains("Connection refused")));
	}

	/**
	 * Answers every request with status 200 and a Content-Length header set to the body's length.
	 */
	private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		// A HEAD request gets the headers with length -1, which sends no body.
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(200, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			// Closing the stream in try-with-resources ends the response body.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		// Closes the exchange on both paths, so the server can reuse the connection.
		exchange.close();
	}
}
