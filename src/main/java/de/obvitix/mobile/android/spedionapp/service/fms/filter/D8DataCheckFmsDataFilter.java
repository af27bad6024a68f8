/*
 * Passes every record through unchanged. For each non-null record it publishes an OK or a failure
 * event, depending on whether the record reports a connection to the DTCO via D8.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.D8DataFailureFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.D8DataOKFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;

/**
 * Checks if D8 data is received and publishes a matching event
 */
public class D8DataCheckFmsDataFilter extends AbstractFmsDataFilter {

    //region Constructor
//******************************************************************************
    public D8DataCheckFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    //endregion

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        // A null record publishes no event and is returned as null. One event is published per
        // record, so listeners get a stream of repeated status events.
        if (newFmsData != null) {
            if (newFmsData.isConnectedToDTCOViaD8()) {
                getEventPubisher().notifyFmsEventListener(new D8DataOKFmsEvent());
            } else {
                getEventPubisher().notifyFmsEventListener(new D8DataFailureFmsEvent());
            }
        }
        return newFmsData;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.D8DataCheckFmsDataFilter;
    }
}
