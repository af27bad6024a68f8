package de.obvitix.mobile.android.spedionapp.util.knox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmRestrictionPolicy;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.KnoxRegistrationManager;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.ObvitixDeviceAdminReceiver;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Knox on the stand-in of the Knox SDK: a command from the server changes the policy it names, and the registration
 * the service starts ends in the refused licence (the stand-in refuses every licence key).
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private RestrictionPolicy restrictions() {
		return EnterpriseDeviceManager.getInstance(app).getRestrictionPolicy();
	}

	@Test
	public void maintenanceCommandChangesTheRestrictionItNames() {
		IKnoxMaintenanceCommand forbid = new KnoxMaintenanceCommand("MdmAllowFactoryResetCommand", false, null).buildKnoxCommand(null);
		assertTrue(KnoxCommandExecutor.executeCommand(forbid));
		assertFalse(restrictions().isFactoryResetAllowed());

		// lifting all restrictions (Knox switched off for the device) allows it again
		MdmRestrictionPolicy.removeAllRestrictions(false);
		assertTrue(restrictions().isFactoryResetAllowed());

		assertNull(new KnoxMaintenanceCommand("NoSuchCommand", true, null).buildKnoxCommand(null));
		assertFalse(KnoxCommandExecutor.executeCommand(null));
		assertFalse(KnoxCommandExecutor.executeCommand(new IKnoxCommand() {
			public boolean executeCommand(Context context) { throw new SecurityException("no licence"); }
			public void removeRestriction(Context context) { }
			public boolean isSupportedByDevice() { return true; }
		}));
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
