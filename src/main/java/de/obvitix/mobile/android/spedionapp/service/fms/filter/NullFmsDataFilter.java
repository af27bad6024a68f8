package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;

/**
 * Rejects missing samples: a null sample is replaced by the previous one, any other passes.
 */
public class NullFmsDataFilter extends AbstractFmsDataFilter {

    public NullFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        if (newFmsData == null) {
            logFilterdEntry(null);
            return previousFmsData;
        }
        return newFmsData;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.NullFmsDataFilter;
    }
}
