/*
 * Daily rest calculation for driving times: it has no weekly algorithm, starts seven days before
 * the start of the last activity's week, and records every long rest found.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.restTime;

import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

public class DailyRestForDrivingTimeDtcoAnalysisAlgorithm extends DailyRestDtcoAnalysisAlgorithm {

	public DailyRestForDrivingTimeDtcoAnalysisAlgorithm(boolean testMode,
			boolean ferryDerogationProcessingEnabled) {
		super(null, testMode, ferryDerogationProcessingEnabled);
	}

	@Override
	protected boolean isCalculationForDrivingTimesAlgo() {
		return true;
	}

	/**
	 * Stores the entry as the daily rest for driving time instead of the daily rest.
	 */
	@Override
	public void setResult(IDtcoAnalysisResult dtcoAnalysisResult) {
		dtcoAnalysisResult.setDailyRestForDrivingTime(dailyRestDtcoAnalysisResultEntry);
	}
}
