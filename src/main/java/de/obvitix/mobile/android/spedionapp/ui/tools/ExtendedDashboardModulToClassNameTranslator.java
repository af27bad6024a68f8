/*
 * Maps dashboard module enum values to the fully qualified names of the activities that open them,
 * and builds explicit intents from a module name string. getIntentForModule checks the name,
 * resolves the class through getClassName, sets it on a new Intent and adds module-specific
 * extras. It returns null for unknown names and for modules without a mapping.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.content.Context;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.ui.ExtendedDashboardModules;
import de.obvitix.mobile.android.spedionapp.ui.about.AboutActivity;
import de.obvitix.mobile.android.spedionapp.ui.alarmclock.AlarmClockActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.AbstractObvitixCameraActivity;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.driver.DriverManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsActivity;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.PoiActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.MapsV2GoogleTrafficActivity;
import de.obvitix.mobile.android.spedionapp.ui.task.TaskOverviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.telephone.TelephonebookActivity;
import de.obvitix.mobile.android.spedionapp.ui.tire.TireInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.ecmr.ECMRInspectionActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata.TemperatureLiveDataActivity;
import de.obvitix.mobile.android.spedionapp.ui.web.WebBrowserActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.ManualRemoteDownloadActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class ExtendedDashboardModulToClassNameTranslator {

	/**
	 * ACTION_CHOOSER is the only module that gets an extra, the boolean
	 * INTENT_EXTRA_OPEN_ACTION_CHOOSER set to true; every other module gets none.
	 */
	private static void addIntentAdditionals(Intent intent, ExtendedDashboardModules module) {
		switch (module) {
			case ACTION_CHOOSER:
				intent.putExtra("INTENT_EXTRA_OPEN_ACTION_CHOOSER", true);
				break;
			default:
		}
	}

	/**
	 * Each mapped module names exactly one activity; ACTION_CHOOSER shares DashboardActivity and
	 * is told apart only by the extra above. A module with no case is logged and yields null,
	 * which getIntentForModule turns into a null intent.
	 */
	public static String getClassName(ExtendedDashboardModules module) {
		switch (module) {

			case POI:
				return getCompleteNameOfClass(PoiActivity.class);

			case TELEPHONE_BOOK:
				return getCompleteNameOfClass(TelephonebookActivity.class);

			case EXTERNAL_APPS:
				return getCompleteNameOfClass(ExternalAppsActivity.class);

			case CAMERA:
				return getCompleteNameOfClass(AbstractObvitixCameraActivity.class);

			case DOCUMENTS:
				return getCompleteNameOfClass(DocumentManagementActivity.class);

			case DRIVER_MANAGEMENT:
				return getCompleteNameOfClass(DriverManagementActivity.class);

			case TRAILER_MANAGEMENT:
				return getCompleteNameOfClass(TrailerManagementActivity.class);

			case TRAILER_TEMPERATURE:
				return getCompleteNameOfClass(TemperatureLiveDataActivity.class);

			case GALLERY:
				return getCompleteNameOfClass(GalleryActivity.class);

			case FLASHLIGHT:
				return getCompleteNameOfClass(FlashLightActivity.class);

			case TOOLS:
				return getCompleteNameOfClass(ToolboxActivity.class);

			case INTERNET:
				return getCompleteNameOfClass(WebBrowserActivity.class);

			case ACTION_CHOOSER:
				return getCompleteNameOfClass(DashboardActivity.class);

			case TRAFFIC:
				return getCompleteNameOfClass(MapsV2GoogleTrafficActivity.class);

			case ALARM:
				return getCompleteNameOfClass(AlarmClockActivity.class);

			case TASKS:
				return getCompleteNameOfClass(TaskOverviewActivity.class);

			case TOUR:
				return getCompleteNameOfClass(TourActivity.class);

			case HELP:
				return getCompleteNameOfClass(HelpOverviewActivity.class);

			case ABOUT:
				return getCompleteNameOfClass(AboutActivity.class);

			case MANUAL_REMOTE_DOWNLOAD:
				return getCompleteNameOfClass(ManualRemoteDownloadActivity.class);

			case TIRE_INFO:
				return getCompleteNameOfClass(TireInfoActivity.class);

			case ECMR_INSPECTION:
				return getCompleteNameOfClass(ECMRInspectionActivity.class);

			default:
				LogEx.e("Module " + module + " is not defined");
				return null;
		}
	}

	private static String getCompleteNameOfClass(Class clazz) {

		// Class.getName gives the binary name (nested classes appear with a $), which is the form
		// setClassName expects.
		return clazz.getName();
	}

	public static Intent getIntentForModule(String modul, Context context) {
		// Checked first because Enum.valueOf throws IllegalArgumentException for an unknown name;
		// a name not in ExtendedDashboardModules returns null instead.
		if (ExtendedDashboardModules.contains(modul)) {
			String className = ExtendedDashboardModulToClassNameTranslator
					.getClassName(ExtendedDashboardModules.valueOf(modul));

			if (className != null) {
				Intent intent = new Intent();
				// The class name is resolved within the package of the given context.
				intent.setClassName(context, className);
				addIntentAdditionals(intent, ExtendedDashboardModules.valueOf(modul));
				return intent;
			}
		}
		return null;
	}

}
