/*
 * Groups per-band results from RetarderModeTimeFmsAlgorithm using fixed whole-number boundaries
 * from 0 through 15 instead of a stored setting, which yields 17 bands running from min to max.
 * Bands whose result reads "00:00:00" are left out of the string. Only samples with vehicle speed
 * strictly above the minimum driving speed count as valid.
 */
package de.obvitix.mobile.fms.algorithm.group;

import de.obvitix.mobile.fms.algorithm.time.RetarderModeTimeFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;

import java.util.Arrays;
import java.util.List;

public class RetarderModeGroupFmsAlgorithm extends AbstractGroupFmsAlgorithm {
	
	/**
	 * Compared against each band's result text in AbstractGroupFmsAlgorithm.getResult.
	 */
	private List<String> Filter = Arrays.asList("00:00:00");
	
	@Override
	protected List<String> FilterOnValues() {
		return Filter;
	}
	
	@Override
	protected IGroupableFmsAlgorithm getAlgorithm() {
		return new RetarderModeTimeFmsAlgorithm();
	}

	@Override
	protected String getThresholdsString() {
		return "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15";
	}
	
	@Override
	protected String getThresholdFormat() {
		return "0";
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		ecoCluster.setGroupedRetarderMode(getResult());
	}
	
	@Override
	protected boolean shouldFmsDataUsedForAggregation(IFmsData data) {
		return data.getVehicleSpeed() > getPersistencer().loadDouble(
				"ECO_DRIVING_MIN_DRIVING_SPEED");
	}
}
