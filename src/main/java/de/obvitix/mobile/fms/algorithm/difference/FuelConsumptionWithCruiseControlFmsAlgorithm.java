/*
 * Sums the growth of the total fuel consumption counter while vehicle speed is strictly above the
 * minimum driving speed and cruise control is on. The result text is built with pattern "0.000"
 * and a scale of 100 passed to the base formatter, then parsed back to a Double for the eco
 * cluster.
 */
package de.obvitix.mobile.fms.algorithm.difference;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

public class FuelConsumptionWithCruiseControlFmsAlgorithm extends AbstractDifferenceFmsAlgorithm {

	@Override
	public String getResult() {
		return getResult("0.000", 100);
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setFuelConsumptionWithCruiseControl(new Double(getResult()));
	}

	@Override
	public boolean isActive(IFmsData data) {
		return data.getVehicleSpeed() > getPersistencer().loadDouble(
				"ECO_DRIVING_MIN_DRIVING_SPEED")
				&& data.isCruiseControlActive();
	}

	@Override
	protected double getValue(IFmsData data) {
		return data.getTotalFuelConsumption();
	}
}
