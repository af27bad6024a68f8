/*
 * Builds the workshop test category titled with the R.string.actions text, holding exactly one
 * test: a TruckboxActionsWorkshopTest fed by the given service data publisher.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.tests;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ActivityWithStartFunctionality;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;

/**
 * Actions on the TruckBox, each behind a PIN check.
 */
public class TruckboxActionsCategory extends AbstractWorkShopTestCategory {

	/**
	 * Pins the serialization version of this Serializable category instead of letting the runtime
	 * derive one from the class shape.
	 */
	private static final long serialVersionUID = 227610254L;

	public TruckboxActionsCategory(ActivityWithStartFunctionality activity, IServiceDataPublisher serviceDataPublisher) {
		super(activity.getString(R.string.actions), null);
		// The activity is passed twice, as the second and third constructor argument. The test is
		// added only here, once per category instance.
		addTest(new TruckboxActionsWorkshopTest(serviceDataPublisher, activity, activity));
	}
}
