/*
 * Builds the entries of the toolbox swipe menu. Each entry gets a label, an icon and either an
 * activity class to open or a click handler. The Knox entry is added only when the MDM_KNOX_ACTIVE
 * preference is true or the app is registered as device admin.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.os.Bundle;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.info.InfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest.InternetSpeedTestActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.WorkshopActivity;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandActivity;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.KnoxRegistrationManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

public class ToolboxActivity extends AbstractSwipeMenuActivty {

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_toolbox_title);
	}

	@Override
	protected MenuButtonValuesList getMenuButtons() {
		MenuButtonValuesList retVal = new MenuButtonValuesList();

		// This is the only entry that passes an extra string argument to addBtt.
		extendedDashboardModulsManager.addBtt(retVal, R.string.lbl_toolbox_brightness, R.drawable.ic_brightness,
				ScreenBightnessActivity.class, "SCREEN_BRIGHTNESS_REGULATED_BY_OBVITIX_APP", null);

		extendedDashboardModulsManager.addBtt(retVal, R.string.lbl_toolbox_device_control, R.drawable.ic_settings,
				DeviceControlActivity.class, null);

		// Opens no activity; on click it starts the update dialog, passing Boolean.TRUE.
		extendedDashboardModulsManager.addBtt(retVal, R.string.lbl_toolbox_update_app, R.drawable.ic_refresh,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AppUpdateDialoge.getInstance(ToolboxActivity.this, Boolean.TRUE).start();
					}
				}, null);

		extendedDashboardModulsManager.addBtt(retVal, R.string.fms, R.drawable.ic_truck, FmsOverviewActivity.class,
				null);

		extendedDashboardModulsManager.addBtt(retVal, R.string.lbl_toolbox_info, R.drawable.ic_info, InfoActivity.class,
				null);

		extendedDashboardModulsManager.addBtt(retVal, R.string.lbl_toolbox_workshop, R.drawable.ic_workshop,
				WorkshopActivity.class, null);

		extendedDashboardModulsManager.addBtt(retVal, R.string.toolbox_internet_speed_enter, R.drawable.ic_internet_speed_test, 
				InternetSpeedTestActivity.class, null);
		
		// If both checks are false, the menu has no Knox entry at all.
		if(PrefsHelper.loadBooleanPref(this, "MDM_KNOX_ACTIVE") || KnoxRegistrationManager.isRegisteredAsDeviceAdmin(this)) {
			extendedDashboardModulsManager.addBtt(retVal, R.string.knox_command_activity, R.drawable.ic_secure_mode_safe,
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Calls startKnoxActivityWithPinDialog with true instead of opening an
							// activity directly.
							KnoxCommandActivity.startKnoxActivityWithPinDialog(ToolboxActivity.this, true);
						}
					}, null);
		}
		
		return retVal;
	}
	
	/**
	 * Adds nothing beyond the superclass setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
