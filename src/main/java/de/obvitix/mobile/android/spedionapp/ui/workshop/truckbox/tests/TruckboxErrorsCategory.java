/*
 * Builds the workshop test category titled with the R.string.errors text, holding exactly one
 * test: a TruckboxErrorsWorkshopTest that gets the service data publisher and the activity.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.tests;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ActivityWithStartFunctionality;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;

/**
 * Errors the TruckBox reports.
 */
public class TruckboxErrorsCategory extends AbstractWorkShopTestCategory {

	private static final long serialVersionUID = 653485828L;

	public TruckboxErrorsCategory(ActivityWithStartFunctionality activity, IServiceDataPublisher serviceDataPublisher) {
		super(activity.getString(R.string.errors), null);
		// The single test is added during construction; nothing else is added to the category
		// afterwards.
		addTest(new TruckboxErrorsWorkshopTest(serviceDataPublisher, activity));
	}
}
