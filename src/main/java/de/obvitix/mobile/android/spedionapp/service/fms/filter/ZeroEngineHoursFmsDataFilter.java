/*
 * Keeps the previous sample whenever the new one is null or has no positive engine hours; unlike
 * the odometer check, it publishes no event and only logs.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Checks if the engine hours are > 0, otherwise rejects the data
 */
public class ZeroEngineHoursFmsDataFilter extends AbstractFmsDataFilter {

    public ZeroEngineHoursFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        if (newFmsData == null) {
            // A null sample is written to the error log rather than passed to logFilterdEntry.
            LogEx.e("newFmsData is null");
            return previousFmsData;
        }
        // Example: 0.0 or -1.0 falls through to rejection, 0.1 passes.
        if (newFmsData.getEngineHours() > 0.0)
            return newFmsData;

        logFilterdEntry(newFmsData);
        return previousFmsData;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.ZeroEngineHoursFmsDataFilter;
    }
}
