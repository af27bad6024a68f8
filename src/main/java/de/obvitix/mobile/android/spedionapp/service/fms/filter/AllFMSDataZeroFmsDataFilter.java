package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;

/**
 * Rejects samples in which every FMS counter (odometer, total fuel, engine hours) is 0, as an
 * adapter sends them before it has read the CAN bus.
 */
public class AllFMSDataZeroFmsDataFilter extends AbstractFmsDataFilter {

    public AllFMSDataZeroFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        if (newFmsData == null) {
            return previousFmsData;
        }
        if (newFmsData.getFMSTotalDistance() <= 0.0 && newFmsData.getTotalFuelConsumption() <= 0.0 && newFmsData.getEngineHours() <= 0.0) {
            logFilterdEntry(newFmsData);
            return previousFmsData;
        }
        return newFmsData;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.AllFMSDataZeroFmsDataFilter;
    }
}
