/*
 * Counts time driven with cruise control on above a stored recommended speed. The threshold base
 * class applies a minimum time, which comes from getThresholdInMillis, to the speed test below.
 * The resulting duration is stored in the eco cluster.
 */
package de.obvitix.mobile.fms.algorithm.time.cruiseControl;

import de.obvitix.mobile.fms.algorithm.time.AbstractThresholdTimeFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Calculates the time spend driving with a speed above the recommended cruise
 * control speed threshold and cruise control is activated.
 * 
 */
public class DrivingTimeWithRecommendedCruiseControlSpeedFmsAlgorithm
        extends
            AbstractThresholdTimeFmsAlgorithm {

    @Override
    protected long getThresholdInMillis() {
        // The algorithm for speeds below the recommended value uses this same key, so both speed
        // bands need the same minimum time.
        return getPersistencer().loadLong(
                "ECO_DRIVING_MIN_TIME_IN_RECOMMENDED_SPEED_FOR_CRUISE_CONTROL");
    }

    @Override
    public boolean isActiveWithoutTimeThresholdCalculation(
            IFmsData fmsData) {
        // The check is strictly greater than, so at exactly the recommended speed neither this
        // class nor the below-recommended algorithm counts time.
        return fmsData.getVehicleSpeed() > getPersistencer().loadDouble(
                "ECO_DRIVING_MIN_RECOMMENDED_SPEED_WITH_CRUISE_CONTROL")
                && fmsData.isCruiseControlActive();
    }

    @Override
    public void setResult(IEcoCluster ecoCluster) {
        ecoCluster.setDrivingTimeWithRecommendedCruiseControlSpeed(
                getResultAsDurationAndReset());
    }
}
