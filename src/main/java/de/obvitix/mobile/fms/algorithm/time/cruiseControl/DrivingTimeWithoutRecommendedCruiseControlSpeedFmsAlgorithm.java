/*
 * Counts time driven with cruise control on in the speed band between the minimum driving speed
 * and the recommended speed. The threshold base class applies a minimum time to the band test, and
 * the resulting duration is stored in the eco cluster.
 */
package de.obvitix.mobile.fms.algorithm.time.cruiseControl;

import de.obvitix.mobile.fms.algorithm.time.AbstractThresholdTimeFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * Calculates the time spend driving with speed between the minimum driving
 * speed and the recommended cruise control speed and cruise control is
 * activated.
 * 
 */
public class DrivingTimeWithoutRecommendedCruiseControlSpeedFmsAlgorithm
        extends
            AbstractThresholdTimeFmsAlgorithm {

    @Override
    protected long getThresholdInMillis() {
        return getPersistencer().loadLong(
                "ECO_DRIVING_MIN_TIME_IN_RECOMMENDED_SPEED_FOR_CRUISE_CONTROL");
    }

    @Override
    public boolean isActiveWithoutTimeThresholdCalculation(
            IFmsData fmsData) {
        // Both limits are exclusive. With a minimum of 5 and a recommended speed of 80, speeds of
        // 5 and 80 are not counted and 79.9 is. If the stored minimum is not lower than the
        // recommended speed, the band is empty and no time is counted.
        return fmsData.getVehicleSpeed() < getPersistencer().loadDouble(
                "ECO_DRIVING_MIN_RECOMMENDED_SPEED_WITH_CRUISE_CONTROL")
                && fmsData.getVehicleSpeed() > getPersistencer().loadDouble(
                        "ECO_DRIVING_MIN_DRIVING_SPEED")
                && fmsData.isCruiseControlActive();
    }

    @Override
    public void setResult(IEcoCluster ecoCluster) {
        ecoCluster.setDrivingTimeWithoutRecommendedCruiseControlSpeed(
                getResultAsDurationAndReset());
    }
}
