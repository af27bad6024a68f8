/*
 * Builds the workshop test category titled with the R.string.version_infos text, holding exactly
 * one test: a TruckboxInfosWorkshopTest that gets the service data publisher and the activity.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.tests;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ActivityWithStartFunctionality;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;

/**
 * TruckBox version information, shown once the box sent its raw data.
 */
public class TruckboxInfosCategory extends AbstractWorkShopTestCategory {

	private static final long serialVersionUID = 513395538L;

	public TruckboxInfosCategory(ActivityWithStartFunctionality activity, IServiceDataPublisher serviceDataPublisher) {
		super(activity.getString(R.string.version_infos), null);
		// The single test is added during construction, so the category is complete as soon as it
		// exists.
		addTest(new TruckboxInfosWorkshopTest(serviceDataPublisher, activity));
	}
}
