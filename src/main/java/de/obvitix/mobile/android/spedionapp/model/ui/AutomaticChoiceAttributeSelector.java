/*
 * Adapts a tour XML attribute selector into an attribute-by-name lookup by delegating every lookup
 * to a GeneralExtraAttributeSelector. The constructors chain from fewest to most arguments. Each
 * step fills one missing input: the vehicle and the driver are loaded from preferences, and the
 * selected data defaults to null.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInputDataSnapshot;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

public class AutomaticChoiceAttributeSelector implements IValueByXmlAttributeNameSelector
{
	private final GeneralExtraAttributeSelector generalExtraAttributeSelector;

	public AutomaticChoiceAttributeSelector(Context ctx, TourXmlAttributeSelector automaticChoiceAttributeSelector)
	{
		// Vehicle is read from preferences here, so the instance reflects whatever vehicle was
		// stored when it was built.
		this(ctx, automaticChoiceAttributeSelector, Vehicle.loadFromPreference(ctx));
	}

	@Override
	public Object getValueByXmlAttributeName(String xmlAttributeName, Context context)
	{
		return generalExtraAttributeSelector.getValueByXmlAttributeName(xmlAttributeName, context);
	}

	public AutomaticChoiceAttributeSelector(Context ctx, TourXmlAttributeSelector automaticChoiceAttributeSelector, Vehicle vehicle)
	{
		// Driver is likewise taken from preferences at construction time.
		this(ctx, automaticChoiceAttributeSelector, vehicle, Driver.loadFromPreference(ctx));
	}

	public AutomaticChoiceAttributeSelector(Context ctx, TourXmlAttributeSelector automaticChoiceAttributeSelector, Vehicle vehicle, Driver driver)
	{
		this(ctx, automaticChoiceAttributeSelector, vehicle, driver, null);
	}

	public AutomaticChoiceAttributeSelector(Context ctx, TourXmlAttributeSelector automaticChoiceAttributeSelector, Vehicle vehicle, Driver driver, ActionInputDataSnapshot selectedData)
	{
		// Passes true as the final flag, whereas DriverVehicleAttributeSelector passes false for
		// the same argument.
		this.generalExtraAttributeSelector = new GeneralExtraAttributeSelector(null, driver, vehicle, automaticChoiceAttributeSelector, selectedData, true);
	}
}
