/*
 * Applies the jump check to total fuel or electric energy consumption. A rise of 10.0 or more, or
 * any fall, within 60 seconds of the previous record rejects the new record.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;

public class JumpingTotalFuelFmsDataFilter extends AbstractJumpingFmsDataFilter {

    public JumpingTotalFuelFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    @Override
    protected double getJumpingValue(FmsData fmsData) {
        return fmsData.getTotalFuelOrElectricEnergyConsumption();
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.JumpingTotalFuelFmsDataFilter;
    }
}
