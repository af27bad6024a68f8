/*
 * Rejects a new FMS record when a monitored value, chosen by the subclass, jumps too far from the
 * previous record. An increase of less than 10.0 is always accepted. A larger increase, or any
 * decrease, is accepted only if the two parse timestamps are more than 60 seconds apart. filter
 * returns the new record when it passes and the previous record otherwise, and it records each
 * rejection in the statistic.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.round.RoundHelper;

public abstract class AbstractJumpingFmsDataFilter extends AbstractFmsDataFilter {

    protected abstract double getJumpingValue(FmsData fmsData);

    //region Constructor
//******************************************************************************
    public AbstractJumpingFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }
    //endregion

    //region ERROR: Jumping odo
//******************************************************************************
    private boolean checkForJumpingFmsData(final FmsData prevFmsData, final FmsData newFmsData) {
        // An equal or higher value goes to the forward check. If that check fails, control falls
        // through to the final return false.
        if (getJumpingValue(newFmsData) >= getJumpingValue(prevFmsData)) {
            // But this could be a forward jump
            boolean isForwardJump = checkForwardJump(prevFmsData, newFmsData);
            if (isForwardJump)
                return true;
        } else {
            LogEx.v("newFmsData backward jump: " + (getJumpingValue(newFmsData) - getJumpingValue(prevFmsData)));
            // A backward jump is only accepted if more than a minute has passed
            if (newFmsData.Time_Parsing.getTime() - prevFmsData.Time_Parsing.getTime() > 60000L) {
                LogEx.v("newFmsData backward jump ok time: " + (getJumpingValue(newFmsData) - getJumpingValue(prevFmsData)));
                return true;
            }
        }
        return false;
    }

    private boolean checkForwardJump(FmsData prevFmsData, FmsData newFmsData) {
        // Example: 100.0 to 109.9 passes at any time gap. 100.0 to 110.0 passes only if more than
        // 60000 ms separate the records.
        if ((getJumpingValue(newFmsData) - getJumpingValue(prevFmsData)) < 10.0) {
            return true;
        } else {
            if (newFmsData.Time_Parsing.getTime() - prevFmsData.Time_Parsing.getTime() > 60000L) {
                LogEx.v("newFmsData forward jump ok time: " + (getJumpingValue(newFmsData) - getJumpingValue(prevFmsData)));
                return true;
            } else {
                LogEx.v("newFmsData forward jump not ok: " + (getJumpingValue(newFmsData) - getJumpingValue(prevFmsData)));
                return false;
            }
        }
    }

    //endregion

    //region FmsDataFilter overrides
//******************************************************************************

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        // Without a new record the previous one is kept. Without a previous record there is
        // nothing to compare, so the new one is accepted unchecked.
        if(newFmsData == null)
            return previousFmsData;
        if(previousFmsData == null)
            return newFmsData;
        if (checkForJumpingFmsData(previousFmsData, newFmsData)) {
            return newFmsData;
        } else {
            logFilterdEntry(newFmsData);
            // Errors are keyed by the difference rounded to one decimal, so repeated jumps of the
            // same size add up under a single entry. The key carries the label OdoDiff whatever
            // value the subclass returns.
            filterStatistic.addError("OdoDiff=" + RoundHelper.round(getJumpingValue(newFmsData) - getJumpingValue(previousFmsData), 1));
            return previousFmsData;
        }
    }
    //endregion
}
