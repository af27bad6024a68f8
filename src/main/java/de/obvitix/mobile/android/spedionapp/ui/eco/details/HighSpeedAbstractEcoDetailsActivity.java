/*
 * Fills the eco details screen for high speed. The bar takes the share of driving within the speed
 * limit. Rows show the duration in that range, a driving-time row chosen by FMS version, and the
 * average speed both overall and with cruise control, in km/h.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;
import de.obvitix.mobile.fms.model.FMSVersion;

public class HighSpeedAbstractEcoDetailsActivity extends
		AbstractEcoDetailsActivity {
	@Override
	protected void updateValues(
			IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		updateBar(aggregatedEcoFmsCluster.getDrivingInSpeedLimitPercentage());
		setEcoDetail(R.string.lbl_Eco_Driving_Driving_Duration_With_Speed_Exceeding,
				aggregatedEcoFmsCluster
						.getDurationInSpeedLimitBestFmsVersion().toString(),
				R.string.lbl_Eco_Driving_Unit_Duration);
		// This is the same version split as the engine-speed screen: a missing version or one
		// below FMS2 shows time without cruise control, and newer versions show total driving
		// time. The null test short-circuits before isAtLeastVersion.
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
		// Speeds go through format (dfFormat, n/a where missing), unlike the durations, which use toString.
		setEcoDetail(R.string.lbl_Eco_Driving_Avg_Speed,
				format(aggregatedEcoFmsCluster.getAverageSpeed()),
				R.string.kilometer_per_hour);
		setEcoDetail(R.string.lbl_Eco_Driving_Avg_Speed_With_Cruise_Control,
				format(aggregatedEcoFmsCluster
						.getAverageSpeedWithCC()),
				R.string.kilometer_per_hour);
	}
}
