/*
 * Fills the cruise control details screen from an aggregated eco cluster. The bar comes from the
 * cruise control usage ranking, then six detail rows follow in a fixed order.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

/**
 * Detail screen for cruise control usage: the bar shows the share of the distance driven with
 * cruise control, with distances, driving times and the average speed with cruise control below.
 */
public class CruiseControlUsageEcoDetailsActivty extends AbstractEcoDetailsActivity {
	@Override
	protected void updateValues(final IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		// A null ranking gives an empty bar with the unknown label, as updateBar handles it.
		updateBar(aggregatedEcoFmsCluster.getCruiseControlUsagePercentage());
		// The rows appear in call order because setEcoDetail appends to the container. A null
		// value from the cluster shows the unknown label.
		setEcoDetail(R.string.lbl_Eco_Driving_Distance_With_Cruise_Control,
				format(aggregatedEcoFmsCluster.getDistanceWithCruiseControl()),
				R.string.kilometer);
		setEcoDetail(R.string.lbl_Eco_Driving_Distance_With_Recommended_Cruise_Control_Speed,
				format(aggregatedEcoFmsCluster.getDistanceWithRecommendedCruiseControlSpeed()),
				R.string.kilometer);
		setEcoDetail(R.string.lbl_Eco_Driving_Distance,
				format(aggregatedEcoFmsCluster.getTotalDistance()),
				R.string.kilometer);
		setEcoDetail(R.string.lbl_Eco_Driving_Driving_Time_With_Cruise_Control,
				format(aggregatedEcoFmsCluster.getDrivingTimeWithCruiseControl()),
				R.string.lbl_Eco_Driving_Unit_Duration);
		setEcoDetail(R.string.lbl_Eco_Driving_Driving_Time_Without_Cruise_Control,
				format(aggregatedEcoFmsCluster.getDrivingTimeWithoutCruiseControl()),
				R.string.lbl_Eco_Driving_Unit_Duration);
		// If the getter returns a Double, format uses dfFormat, so 78.456 is shown as 78.46. Other
		// types use toString.
		setEcoDetail(R.string.lbl_Eco_Driving_Avg_Speed_With_Cruise_Control,
				format(aggregatedEcoFmsCluster.getAverageSpeedWithCC()),
				R.string.kilometer_per_hour);
	}
}
