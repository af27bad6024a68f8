package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;

/**
 * For managers that use the D8 values: rejects samples whose D8 odometer is 0, as sent before the
 * tachograph answered.
 */
public class AllD8DataZeroFmsDataFilter extends AbstractFmsDataFilter {

    public AllD8DataZeroFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        if (newFmsData == null) {
            return previousFmsData;
        }
        // Speed and engine speed are 0 whenever the truck stands, so only the odometer tells.
        if (newFmsData.getD8TotalDistance() <= 0.0) {
            logFilterdEntry(newFmsData);
            return previousFmsData;
        }
        return newFmsData;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.AllD8DataZeroFmsDataFilter;
    }
}
