/*
 * Rejects records whose total fuel or electric energy consumption is not strictly positive. On
 * each such record it publishes an error event, counts the rejection and returns the previous
 * record in place of the new one. A null new record is logged as an error and also yields the
 * previous record.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TotalFuelIsZeroFmsErrorEvent;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Checks if total fuel is > 0, otherwise publishes an error event and rejects the data
 */
public class ZeroTotalFuelFmsDataFilter extends AbstractFmsDataFilter {

    //region Constructor
//******************************************************************************
    public ZeroTotalFuelFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }
    //endregion

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        if (newFmsData == null) {
            LogEx.e("newFmsData is null");
            return previousFmsData;
        }
        double totalFuel = newFmsData.getTotalFuelOrElectricEnergyConsumption();
        // The check is strict, so a value of exactly 0.0 or below is rejected.
        if (totalFuel > 0.0)
            return newFmsData;

        // The event is published for every rejected record, before the rejection is logged and
        // counted.
        getEventPubisher().notifyFmsEventListener(new TotalFuelIsZeroFmsErrorEvent());
        logFilterdEntry(newFmsData);
        // reject this signal
        return previousFmsData;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.ZeroTotalFuelFmsDataFilter;
    }
}
