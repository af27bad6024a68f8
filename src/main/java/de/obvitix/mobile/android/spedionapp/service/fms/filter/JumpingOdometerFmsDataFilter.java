/*
 * Odometer variant of the jump filter: it supplies the total distance as the value the inherited
 * jump check compares between the previous and new sample, and getType returns the constant that
 * an FMS filter definition names to select this filter.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;

public class JumpingOdometerFmsDataFilter extends AbstractJumpingFmsDataFilter {

    public JumpingOdometerFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    @Override
    protected double getJumpingValue(FmsData fmsData) {
        // In km, so a rise of 10 km within a minute is rejected.
        return fmsData.getTotalDistance();
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.JumpingOdometerFmsDataFilter;
    }
}
