/*
 * Applies the zero-fuel check only after this instance has seen at least one positive total fuel
 * value. Before that, records pass unchanged and no event is published. Example: the sequence 0,
 * 0, 5, 0 lets the first three through and rejects the last one.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;

/**
 * Checks if total fuel is > 0, but only once a total fuel value has been received
 */
public class ZeroTotalFuelIfAvailableFmsDataFilter extends ZeroTotalFuelFmsDataFilter {

    /**
     * Once set to true, this flag is never reset for the lifetime of the instance.
     */
    private boolean hadTotalFuel = false;

    //region Constructor
//******************************************************************************
    public ZeroTotalFuelIfAvailableFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        // Unlike the parent filter, a null new record returns null here, not the previous record.
        if (newFmsData == null)
            return null;
        hadTotalFuel |= newFmsData.getTotalFuelOrElectricEnergyConsumption() > 0.0;
        if (!hadTotalFuel)
            return newFmsData;

        return super.filter(previousFmsData,newFmsData);
    }

    //endregion

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.ZeroTotalFuelIfAvailableFmsDataFilter;
    }
}
