/*
 * Tests which update description counts as an update for the installed app, and the check that
 * fetches descriptions and the package over HTTP. Setup marks version 5.2.0 as installed through
 * Robolectric's package manager shadow and starts a loopback server with two description endpoints
 * and a package endpoint. Teardown removes the UPDATE_URL preference and stops the server. The
 * relevance test parses description XML with SimpleXMLSerializer and calls
 * getUpdateRelevantForDevice directly.
 */
package de.obvitix.mobile.android.spedionapp.util.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.obvitix.mobile.android.spedionapp.model.data.TestableUpdateDescription.UpdateRelevanceResult;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.AppUpdateParameter;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app update: which update description counts as an update for the installed version, and the check that
 * reads the descriptions from the UPDATE_URL list and downloads the update (from a small HTTP server of the test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {

	/**
	 * The downloaded file is compared byte for byte with this array, so its content only has to
	 * stay fixed.
	 */
	private static final byte[] APK = "not really an apk".getBytes(StandardCharsets.UTF_8);

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String base;

	@Before
	public void installedVersionAndUpdateServer() throws IOException {
		// Both the check and the relevance results compare against this name; /same.xml describes
		// exactly this version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "5.2.0";
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound, so every description URL points back at this server.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/same.xml", exchange -> reply(exchange, descriptionXml("5.2.0", "")));
		server.createContext("/newer.xml", exchange -> reply(exchange, descriptionXml("5.10.0", "")));
		// Content-Length is set for both methods. HEAD gets headers only, because -1 in
		// sendResponseHeaders means no body, while GET gets the bytes.
		server.createContext("/app.apk", exchange -> {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(APK.length));
			if ("HEAD".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(200, -1);
			} else {
				exchange.sendResponseHeaders(200, APK.length);
				exchange.getResponseBody().write(APK);
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		// The check test saves UPDATE_URL, so it is removed here to keep it from leaking into
		// other tests.
		PrefsHelper.resetPref(app, "UPDATE_URL");
		server.stop(0);
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * more is inserted as raw XML after updateVersion, which is how tests add appTheme,
	 * doDowngrade or updateVersionCode; base is read at call time, so only after setup.
	 */
	private String descriptionXml(String version, String more) {
		return "<update><updateURL>" + base + "/app.apk</updateURL><updateVersion>" + version + "</updateVersion>" + more + "</update>";
	}

	private UpdateDescription description(String version, String more) throws Exception {
		return SimpleXMLSerializer.deserializeFromString(UpdateDescription.class, descriptionXml(version, more));
	}

	@Test
	public void checkSkipsTheInstalledVersionAndDownloadsTheNewerOneWithTheCommandsModes() throws Exception {
		// Semicolons separate the list. The first description is the installed 5.2.0 and is passed
		// over, so the result is the second one at 5.10.0.
		PrefsHelper.savePref(app, "UPDATE_URL", base + "/same.xml;" + base + "/newer.xml");
		// The asserts below show the two parameter flags ending up as forced true and silent false
		// on the returned description.
		AppUpdateCheck check = new AppUpdateCheck(app, new AppUpdateParameter(true, false));
		UpdateDescription update = check.start();
		assertNotNull(update);
		assertEquals("5.10.0", update.getUpdateVersionName());
		assertTrue(update.isForcedUpdateEnabled());
		assertFalse(update.isSilentUpdateEnabled());
		assertArrayEquals(APK, Files.readAllBytes(check.getUpdateFile(update).toPath()));

		PrefsHelper.savePref(app, "UPDATE_URL", base + "/same.xml");
		assertNull(new AppUpdateCheck(app).start());
	}

	/**
	 * Fixes the Android version, model, build and other device values, so each case varies only
	 * name, code, theme and the Play Store flag.
	 */
	private static UpdateRelevanceResult relevance(UpdateDescription update, String installedVersion, long installedCode,
			String installedTheme, boolean fromPlayStore) {
		return update.getUpdateRelevantForDevice(installedVersion, installedCode, "15", "model", installedTheme, "build", "5.2.0",
				fromPlayStore, true);
	}

	@Test
	public void updateDecisionComparesVersionsNumberByNumber() throws Exception {
		// Compared number by number, 10 is greater than 9, whereas plain text comparison would put
		// 5.10.0 below 5.9.3.
		UpdateRelevanceResult newer = relevance(description("5.10.0", ""), "5.9.3", 1, "", false);
		assertTrue(newer.isRelevantForDevice);
		assertFalse(newer.isAppDowngrade);

		// 5.2 and 5.2.0 count as the same version.
		UpdateRelevanceResult same = relevance(description("5.2", ""), "5.2.0", 1, "", false);
		assertFalse(same.isRelevantForDevice);
		assertEquals("Already installed", same.reason);
		assertTrue(relevance(description("5.2.0", "<appTheme>dark</appTheme>"), "5.2.0", 1, "light", false).isRelevantForDevice);

		assertFalse(relevance(description("5.1.0", ""), "5.2.0", 1, "", false).isRelevantForDevice);
		// 5.1.0 is below the installed 5.2.0 and is only taken with doDowngrade, and then it is
		// flagged as a downgrade.
		UpdateRelevanceResult downgrade = relevance(description("5.1.0", "<doDowngrade>true</doDowngrade>"), "5.2.0", 1, "", false);
		assertTrue(downgrade.isRelevantForDevice);
		assertTrue(downgrade.isAppDowngrade);

		// a version code, when given, decides instead of the name
		assertFalse(relevance(description("6.0.0", "<updateVersionCode>60</updateVersionCode>"), "5.2.0", 61, "", false).isRelevantForDevice);
		// The name 5.0.0 is below 5.2.0, yet code 62 above the installed 61 makes it relevant.
		assertTrue(relevance(description("5.0.0", "<updateVersionCode>62</updateVersionCode>"), "5.2.0", 61, "", false).isRelevantForDevice);
		// an installation from the Play Store does not update itself
		assertFalse(relevance(description("6.0.0", ""), "5.2.0", 1, "", true).isRelevantForDevice);
	}
}
