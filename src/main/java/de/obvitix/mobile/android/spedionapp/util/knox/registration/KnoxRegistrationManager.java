/*
 * Static helpers that register the app as device administrator and activate its Knox licenses.
 * startDeviceAdminActivity launches DeviceAdministratorRequestActivity from any context, and that
 * activity calls registerAsDeviceAdmin to open the system screen with
 * DEVICE_ADMIN_ADD_RESULT_ENABLE. deactivateDeviceAdmin removes the same admin component.
 * registerDevice is gated by a preference and Knox support, and activates the KLM license first
 * and the ELM license only on a later call. Every admin check uses the component from
 * getAdminReceiverComponentName, so all of them test the same receiver.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.registration;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.knox.license.EnterpriseLicenseManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

public class KnoxRegistrationManager {

	/**
	 * Request code for startActivityForResult; DeviceAdministratorRequestActivity.onActivityResult
	 * compares against this same constant, so both sides must keep using it.
	 */
	public static final int DEVICE_ADMIN_ADD_RESULT_ENABLE = 3253;

	public static int errorCount = 0;

	public static void deactivateDeviceAdmin(Context context) {
		// Removal happens only while the admin is active; any exception is written to the Knox log
		// file and LogEx instead of reaching the caller.
		try {
			ComponentName componentName = getAdminReceiverComponentName(context);
			DevicePolicyManager scanDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
			if (scanDPM.isAdminActive(componentName)) {
				KnoxLogFileWriter.writeLogFile("Deactivate Device Admin");
				scanDPM.removeActiveAdmin(componentName);
			}
		} catch (Exception e) {
			KnoxLogFileWriter.writeLogFile("Exception at admin deactivation: " + e.getMessage());
			LogEx.e(e);
		}
	}

	private static ComponentName getAdminReceiverComponentName(Context context) {
		return new ComponentName(context, ObvitixDeviceAdminReceiver.class);
	}

	public static boolean isRegisteredAsDeviceAdmin(Context context) {
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

		// A missing policy service gives false instead of throwing.
		return dpm != null && dpm.isAdminActive(getAdminReceiverComponentName(context));
	}

	public static void registerAsDeviceAdmin(Activity activity) {
		// Register/Activate device admin app
		ComponentName name = getAdminReceiverComponentName(activity);
		DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);

		// When the admin is already active no intent is sent, so onActivityResult is never called
		// for this request.
		if (!dpm.isAdminActive(name)) {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, name);
			// The explanation text has the app name replaced through CompanyBrandingHelper before
			// the system screen shows it.
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					CompanyBrandingHelper.replaceAppName(activity, R.string.device_admin_extra_explanation));
			activity.startActivityForResult(intent, DEVICE_ADMIN_ADD_RESULT_ENABLE);
		}
	}

	public static void registerDevice(Context context) {
		// Both the MDM_KNOX_ACTIVE preference and Knox support on the device are required;
		// otherwise the call returns silently.
		if (PrefsHelper.loadBooleanPref(context, "MDM_KNOX_ACTIVE") && KnoxVersionHelper.isDeviceWithKnox()) {
			try {
				// KLM comes first, and ELM is tried only once KLM reports active, so each call
				// attempts at most one license. With both active nothing happens.
				if (!KnoxServiceWorker.isKnoxKLMAlreadyActivated(context)) {
					KnoxLogFileWriter.writeLogFile("Try KLM Activation");
					registerKLMLicence(context, KnoxLicenceKeyConfiguration.loadFromPref(context));
				} else if (!KnoxServiceWorker.isKnoxELMAlreadyActivated(context)) {
					KnoxLicenceKeyConfiguration licenceKey = KnoxLicenceKeyConfiguration.loadFromPref(context);

					KnoxLogFileWriter.writeLogFile("Try ELM Activation");
					EnterpriseLicenseManager licenseManager = EnterpriseLicenseManager.getInstance(context);
					if (KnoxVersionHelper.isFunctionUsableOnDevice(11)) {
						licenseManager.activateLicense(licenceKey.getElmLicence(), context.getPackageName());
					} else {
						licenseManager.activateLicense(licenceKey.getElmLicence());
					}
					LogEx.v("Activate Licenses");
				}

			} catch (Throwable t) {
				LogEx.e("Knox Activation failed", t);
				KnoxLogFileWriter.writeLogFile("Knox Activation failed: " + t.getMessage());
			}
		}
	}

	private static void registerKLMLicence(Context context, KnoxLicenceKeyConfiguration licenceKey) {
		KnoxEnterpriseLicenseManager klmLicensemanager = KnoxEnterpriseLicenseManager.getInstance(context);
		// Activates the KLM key from the stored configuration for this app's package name.
		klmLicensemanager.activateLicense(licenceKey.getKlmLicence(), context.getPackageName());
	}

	public static void startDeviceAdminActivity(Context context) {
		// Nothing is launched while the system activation screen is in front or when the app is
		// already admin.
		if (!DeviceAdministratorRequestActivity.isDialogShown(context)) {
			if (!KnoxRegistrationManager.isRegisteredAsDeviceAdmin(context)) {

				LogEx.v("start DeviceAdministrator Activity");

				Intent adminIntent = new Intent(context, DeviceAdministratorRequestActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity;
				// SINGLE_TOP keeps a copy already on top from being duplicated.
				adminIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				adminIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
				adminIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(adminIntent);
			}
		}
	}

}
