package de.obvitix.mobile.android.spedionapp.util.knox;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.StartApp;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.KnoxRegistrationManager;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.ObvitixDeviceAdminReceiver;
import de.obvitix.mobile.android.spedionapp.util.pin.PinGenerator;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Knox on the stand-in of the Knox SDK, which refuses every licence key and so every policy call that needs one: the
 * commands end in the app's own handling of the refusal, and the registration the service starts ends in the refused
 * licence.
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final StartApp device = new StartApp();

	@After
	public void stop() {
		device.stop();
	}

	private RestrictionPolicy restrictions() {
		return EnterpriseDeviceManager.getInstance(app).getRestrictionPolicy();
	}

	/**
	 * From the start: with Knox on for the truck, the Knox command screen (behind the PIN of the day for
	 * the number it shows) and the dispatcher's KNOX_COMMAND both meet the refusal; the screen says the command was not
	 * executed, the back end gets the failed answer, and the device's restrictions stay as they were.
	 */
	@Test
	public void knoxCommandsAreRefusedWithoutALicence() throws Exception {
		device.launch();
		device.backend.store().putSettings("vehicle", 3, Map.of("MDM_KNOX_ACTIVE", "true"));
		device.signIn("1234");
		// ten seconds after the sign-in the service's request screen asks the system to make the app the device's
		// administrator, over whatever shows then: the person activates it in the system's dialog
		for (int i = 0; i < 40 && device.outside.isEmpty(); i++) {
			device.settle();
		}
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, ObvitixDeviceAdminReceiver.class));
		shadowOf(device.top()).receiveResult(device.outside.get(0), Activity.RESULT_OK, null);
		device.settle();
		device.step("press:More");
		device.step("swipe:left");
		device.step("swipe:left"); // the third page
		device.step("press:Tools");
		device.step("swipe:left"); // its second page
		device.step("press:" + app.getString(R.string.knox_command_activity));
		Matcher shown = Pattern.compile("\\d{6}").matcher(((TextView) device.find("tv_dialog_desc")).getText());
		assertTrue(shown.find());
		device.step("type:et_dialog_text=" + PinGenerator.generateDeviceSpecificPin(shown.group()));
		device.step("press:btn_dialog_ok");
		device.step("press:" + app.getString(R.string.knox_command_allow_power_off));
		assertEquals(app.getString(R.string.knox_command_not_executed), ShadowToast.getTextOfLatestToast());
		assertTrue(restrictions().isPowerOffAllowed());

		device.backend.store().putMessage(StartApp.DEVICE, "<maintenance><KNOX_COMMAND><Command>MdmAllowFactoryResetCommand</Command>"
				+ "<State>false</State></KNOX_COMMAND></maintenance>");
		await(() -> device.backend.store().sent(StartApp.DEVICE).stream()
				.anyMatch(m -> m.body.contains(" C=\"10066\"") && m.body.contains("Command=\"MdmAllowFactoryResetCommand\"")));
		assertTrue(restrictions().isFactoryResetAllowed());
	}

	@Test
	public void registrationEndsInTheRefusedLicenceAndIsTriedAgain() throws Exception {
		BackendStandIn backend = new BackendStandIn().start(0);
		PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
		PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
		PrefsHelper.savePref(app, "MDM_KNOX_ACTIVE", "true");
		PrefsHelper.savePref(app, "MDM_ALLOW_FACTORY_RESET", "false");
		PrefsHelper.savePref(app, "KNOX_LICENCE_KEY_CONFIGURATION", "<KnoxLicenceKeyConfiguration><KlmLicence>KLM-KEY</KlmLicence>"
				+ "<ElmLicence>ELM-KEY</ElmLicence></KnoxLicenceKeyConfiguration>");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the Knox log is written only then, as on a device
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, ObvitixDeviceAdminReceiver.class));
		KnoxRegistrationManager.errorCount = 0;
		ServiceController<DataProcessingService> service = Robolectric.buildService(DataProcessingService.class).create();
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
			assertEquals(1, licenceRequests());
			assertTrue(knoxLog().contains("KLM licence activation refused"));
			assertFalse(KnoxServiceWorker.isKnoxKLMAlreadyActivated(app));
			assertFalse(KnoxServiceWorker.isKnoxELMAlreadyActivated(app));
			assertTrue(restrictions().isFactoryResetAllowed());

			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			assertEquals(2, licenceRequests());
			assertFalse(KnoxServiceWorker.isKnoxELMAlreadyActivated(app));
		} finally {
			service.destroy();
			backend.stop();
			for (String key : new String[] { "WEBSERVICE_URI", "DEVICE_IDENTIFICATION", "MDM_KNOX_ACTIVE", "MDM_ALLOW_FACTORY_RESET",
					"KNOX_LICENCE_KEY_CONFIGURATION" }) {
				PrefsHelper.resetPref(app, key); // the preference store outlives the test
			}
		}
	}

	private int licenceRequests() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (KnoxEnterpriseLicenseManager.ACTION_LICENSE_STATUS.equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	private static String knoxLog() throws Exception {
		File log = FileHelper.getFileInObvitixFolder("Log", "knox.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
	}
}
