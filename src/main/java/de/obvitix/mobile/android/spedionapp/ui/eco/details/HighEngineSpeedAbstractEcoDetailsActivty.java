/*
 * Fills the eco details screen for high engine speed. The bar takes the share of driving within
 * the engine-speed limit, and rows show the duration in that range, a driving-time row, and the
 * maximum and average engine speed in RPM.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;
import de.obvitix.mobile.fms.model.FMSVersion;

public class HighEngineSpeedAbstractEcoDetailsActivty extends
		AbstractEcoDetailsActivity {
	@Override
	protected void updateValues(
			IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		updateBar(aggregatedEcoFmsCluster
				.getDrivingInEngineSpeedLimitPercentage());
		setEcoDetail(
				R.string.lbl_Eco_Driving_Driving_Duration_With_RPM_Exceeding,
				aggregatedEcoFmsCluster
						.getDurationInEngineSpeedLimitBestFmsVersion()
						.toString(), R.string.lbl_Eco_Driving_Unit_Duration);
		// A cluster with no FMS version, or one older than FMS2, shows driving time without cruise
		// control; FMS2 and newer show total driving time. The null test comes first, so
		// isAtLeastVersion is never called on null.
		if (aggregatedEcoFmsCluster.getFmsVersion() == null || !aggregatedEcoFmsCluster.getFmsVersion().isAtLeastVersion(
				FMSVersion.FMS2)) {
			setEcoDetail(R.string.lbl_Eco_Driving_Driving_Time_Without_Cruise_Control,
					aggregatedEcoFmsCluster.getDrivingTimeWithoutCruiseControl()
							.toString(), R.string.lbl_Eco_Driving_Unit_Duration);
		}else{
			setEcoDetail(R.string.lbl_Eco_Driving_Driving_Duration,
					aggregatedEcoFmsCluster.getDrivingTime().toString(),
					R.string.lbl_Eco_Driving_Unit_Duration);
		}
		setEcoDetail(R.string.lbl_Eco_Driving_Max_RPM,
				aggregatedEcoFmsCluster.getMaxEngineSpeed().toString(),
				R.string.lbl_Eco_Driving_Unit_RPM);
		setEcoDetail(R.string.lbl_Eco_Driving_Avg_RPM,
				aggregatedEcoFmsCluster.getAverageEngineSpeed().toString(),
				R.string.lbl_Eco_Driving_Unit_RPM);
	}
}
