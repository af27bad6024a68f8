/*
 * Looks up tour XML attribute values for the currently stored driver and vehicle. At construction
 * it reads both from preferences and wraps them, with the attribute selector and selected data, in
 * a GeneralExtraAttributeSelector. Every lookup is passed to that selector. Its final flag is
 * false, unlike AutomaticChoiceAttributeSelector, which passes true.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInputDataSnapshot;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

/**
 * IValueByXmlAttributeNameSelector for a specific (extra) driver/vehicle value
 */
public class DriverVehicleAttributeSelector implements IValueByXmlAttributeNameSelector
{

    private final GeneralExtraAttributeSelector generalExtraAttributeSelector;

    public DriverVehicleAttributeSelector(Context ctx, TourXmlAttributeSelector extraAttributeSelector, ActionInputDataSnapshot selectedData)
    {
        // Read once here, so later changes to the stored vehicle or driver are not seen by this
        // instance.
        Vehicle vehicle = Vehicle.loadFromPreference(ctx);
        Driver driver = Driver.loadFromPreference(ctx);

        this.generalExtraAttributeSelector = new GeneralExtraAttributeSelector(null, driver, vehicle, extraAttributeSelector, selectedData,false);
    }

    @Override
    public Object getValueByXmlAttributeName(String xmlAttributeName, Context context)
    {
        return generalExtraAttributeSelector.getValueByXmlAttributeName(xmlAttributeName, context);
    }
}
