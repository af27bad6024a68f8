/*
 * Adds up the time the vehicle drives faster than the stored minimum driving speed with cruise
 * control switched on, and writes that duration into an eco cluster.
 */
package de.obvitix.mobile.fms.algorithm.time.cruiseControl;

import de.obvitix.mobile.fms.algorithm.time.AbstractTimeFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * calculates the time driving with cruise control activated
 * 
 */
public class DrivingTimeWithCruiseControlFmsAlgorithm
        extends AbstractTimeFmsAlgorithm {

    @Override
    public boolean isActive(IFmsData fmsData) {
        // Both checks are strict, so at exactly the minimum speed no time is counted. The speed
        // limit is read again from the persistencer on every call.
        return fmsData
                .getVehicleSpeed() > getPersistencer()
                        .loadDouble("ECO_DRIVING_MIN_DRIVING_SPEED")
                && fmsData.isCruiseControlActive();
    }

    @Override
    public void setResult(IEcoCluster ecoCluster) {
        ecoCluster.setDrivingTimeWithCruiseControl(
                getResultAsDurationAndReset());
    }
}
