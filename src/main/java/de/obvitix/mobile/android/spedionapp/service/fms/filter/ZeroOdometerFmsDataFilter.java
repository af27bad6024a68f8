package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;
import de.obvitix.mobile.android.spedionapp.service.fms.event.OdometerIsZeroFmsErrorEvent;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Checks if the odometer is > 0, otherwise publishes an error event and rejects the data
 */
public class ZeroOdometerFmsDataFilter extends AbstractFmsDataFilter {

    public ZeroOdometerFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        if (newFmsData == null) {
            LogEx.e("newFmsData is null");
            return previousFmsData;
        }
        // getTotalDistance follows useD8Values, so the odometer in use is checked.
        if (newFmsData.getTotalDistance() > 0.0)
            return newFmsData;

        getEventPubisher().notifyFmsEventListener(new OdometerIsZeroFmsErrorEvent());
        logFilterdEntry(newFmsData);
        return previousFmsData;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.ZeroOdometerFmsDataFilter;
    }
}
