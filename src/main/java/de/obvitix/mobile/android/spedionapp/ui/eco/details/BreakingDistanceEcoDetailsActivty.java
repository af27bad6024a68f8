package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

/**
 * Detail screen for the braking distance: the bar shows the share of the distance driven while
 * braking, with braking distance, total distance, brake applications and braking time below.
 */
public class BreakingDistanceEcoDetailsActivty extends AbstractEcoDetailsActivity {
	@Override
	protected void updateValues(final IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		updateBar(aggregatedEcoFmsCluster.getBreakingDistancePercentage());
		setEcoDetail(R.string.lbl_Eco_Driving_Brake_Distance,
				format(aggregatedEcoFmsCluster.getBrakeDistance()),
				R.string.kilometer);
		setEcoDetail(R.string.lbl_Eco_Driving_Distance,
				format(aggregatedEcoFmsCluster.getTotalDistance()),
				R.string.kilometer);
		setEcoDetail(R.string.lbl_Eco_Driving_Brake_Count,
				format(aggregatedEcoFmsCluster.getBrakeCount()),
				R.string.lbl_Eco_Driving_Unit_Count);
		setEcoDetail(R.string.lbl_Eco_Driving_Brake_Duration,
				format(aggregatedEcoFmsCluster.getBrakeDuration()),
				R.string.lbl_Eco_Driving_Unit_Duration);
	}
}
