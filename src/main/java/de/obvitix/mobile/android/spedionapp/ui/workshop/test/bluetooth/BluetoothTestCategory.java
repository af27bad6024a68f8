/*
 * Builds the Bluetooth group of workshop tests, with title and description passed through the
 * branding helper, and registers three tests: Bluetooth switched on, adapter and MAC configured,
 * and live connection. The first two share the timeout helper, while the connection test listens
 * to FMS summaries from the publisher.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.bluetooth;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestMode;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

public class BluetoothTestCategory extends AbstractWorkShopTestCategory {

	public BluetoothTestCategory(ContextWrapper context, ITimeoutHelper timeoutHelper, IServiceDataPublisher publisher, WorkshopTestMode mode, boolean hasTruckboxFmsManager) {
		super(CompanyBrandingHelper.replaceAppName(context, getTitle(mode)),
				CompanyBrandingHelper.replaceAppName(context, getDesc(mode, hasTruckboxFmsManager)));
		
		// Tests are added in this order; the config test also receives the mode so it can show the
		// MAC row in Diagnosis.
		this.addTest(new BluetoothEnabledWorkshopTest(timeoutHelper, context));
		this.addTest(new BluetoothConfigWorkshopTest(timeoutHelper, context, mode));
		this.addTest(new BluetoothConnectionWorkshopTest(publisher, context));
	}

	/**
	 * The mode is ignored here, so every mode gets the same title resource.
	 */
	public static int getTitle(WorkshopTestMode mode) {
		return R.string.bluetooth_switch_dialoge_title;
	}

	/**
	 * Diagnosis picks the Truckbox or the plain description by the flag; any other mode gets the
	 * empty-string resource whatever the flag says.
	 */
	public static int getDesc(WorkshopTestMode mode, boolean hasTruckboxFmsManager) {
		if(mode == WorkshopTestMode.Diagnosis) {
			if(hasTruckboxFmsManager)
				return R.string.workshop_test_truckbox_bluetooth_category_desc;
			return R.string.workshop_test_bluetooth_category_desc;
		}
		
		return R.string.empty;
	}
}
