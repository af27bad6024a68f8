/*
 * Rejects a new FMS record when the speed change against the previous record implies an
 * acceleration above 10 m/s², and keeps the previous record instead. The acceleration is the
 * absolute speed difference, converted from km/h to m/s, divided by the gap between the two parse
 * timestamps. Rejections are counted through logFilterdEntry but add no error entry to the
 * statistic.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.Date;

public class AccelerationFmsDataFilter extends AbstractFmsDataFilter {

    /**
     * The threshold is in metres per second squared and is compared inclusively, so exactly 10.0
     * still passes.
     */
    private final static double maxAllowedAcceleration = 10.0;

    //region Constructor
//******************************************************************************

    public AccelerationFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }
    //endregion

    //region Base calculations
//******************************************************************************

    private double getSpeedDeltaInMeterPerSecondes(FmsData prevFmsData, FmsData newFmsData) {
        return speedToMeterPerSecond(newFmsData.getVehicleSpeed()) - speedToMeterPerSecond(prevFmsData.getVehicleSpeed());
    }

    private double getTimeSpanInSeconds(FmsData prevFmsData, FmsData newFmsData) {
        Date newTime = newFmsData.Time_Parsing;
        // A missing timestamp gives a span of 0. calcAcceleration then returns 0, so the record is
        // accepted.
        if (null == newTime || null == prevFmsData.Time_Parsing)
            return 0;

        return (newTime.getTime() - prevFmsData.Time_Parsing.getTime()) / 1000.0;
    }

    private double speedToMeterPerSecond(double speedKmh) {
        // 0.278 approximates 1000/3600. Example: 36 km/h becomes 10.008 m/s.
        return speedKmh * 0.278;
    }

    //endregion

    //region ERROR: Acceleration
//******************************************************************************

    /**
     * ATTENTION: Units are meter per second squared, compared against maxAllowedAcceleration
     */
    public double calcAcceleration(FmsData prevFmsData, FmsData newFmsData) {
        double timeSpanInSeconds = getTimeSpanInSeconds(prevFmsData, newFmsData);
        // A zero or negative span (equal timestamps, or a new record older than the previous one)
        // returns 0 instead of dividing, so such records pass. Example: 0 to 50 km/h in 1 s gives
        // about 13.9 m/s², which is rejected; over 2 s it gives about 6.95 m/s², which is
        // accepted.
        if (timeSpanInSeconds > 0)
            return Math.abs(getSpeedDeltaInMeterPerSecondes(prevFmsData, newFmsData) / timeSpanInSeconds);
        return 0;
    }

    //endregion

    //region FmsDataFilter overrides
//******************************************************************************

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        if (newFmsData == null) {
            LogEx.e("newFmsData is null");
            return previousFmsData;
        }
        // A previous record without a parse time cannot be compared, so the new record is
        // accepted.
        if (previousFmsData == null || previousFmsData.Time_Parsing == null)
            return newFmsData;

        double acceleration = calcAcceleration(previousFmsData, newFmsData);
        if (acceleration <= maxAllowedAcceleration)
            return newFmsData;

        logFilterdEntry(newFmsData);
        return previousFmsData;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.AccelerationFmsDataFilter;
    }
    //endregion
}
