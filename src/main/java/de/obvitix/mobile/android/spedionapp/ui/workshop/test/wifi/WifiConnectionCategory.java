/*
 * Builds the WiFi workshop test category: it picks its title and description string resources from
 * the truckbox flag. It then registers the WiFi-enabled and main-connection tests, and adds the
 * fallback-connection and internet checks only when the mode is Diagnosis.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.wifi;

import android.app.Activity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.InternetConnection.InternetConnectionAmazonTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestMode;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

public  class WifiConnectionCategory extends AbstractWorkShopTestCategory
{
	private static final long	serialVersionUID	= 7604030467014854414L;

	public WifiConnectionCategory(Activity activity, ITimeoutHelper timeoutHelper, boolean isPritaliaTruckbox, WorkshopTestMode testmode)
	{
		// Title and description are chosen by static helpers because no instance method may run
		// before the super constructor call has finished.
		super(getTitle(isPritaliaTruckbox), getDesc(isPritaliaTruckbox), activity);
		addTest(new WifiEnabledTest(R.string.lbl_pritalia_test_wifi_enabled, activity, timeoutHelper));
		addTest(new WifiConnectionMainTest(R.string.lbl_pritalia_test_wifi_connection_main, activity, timeoutHelper));
		// In any other mode the category holds only the two tests added above, in that order.
		if (testmode == WorkshopTestMode.Diagnosis)
		{
			addTest(new WifiConnectionFallbackTest(R.string.lbl_pritalia_test_wifi_connection_fallback, activity, timeoutHelper));
			addTest(new InternetConnectionAmazonTest(R.string.lbl_wifi_connection_check_internet, activity));
		}
	}

	private static int getDesc(boolean isPritaliaTruckbox)
	{
		return isPritaliaTruckbox ? R.string.lbl_pritalia_test_wifi_connection_desc : R.string.lbl_wifi_connection_check_desc;
	}

	private static int getTitle(boolean isPritaliaTruckbox)
	{
		return isPritaliaTruckbox ? R.string.lbl_pritalia_test_wifi_connection_title : R.string.lbl_wifi_connection_check_title;
	}

}
