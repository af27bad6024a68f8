/*
 * Fills the eco details screen for heavy braking. The bar takes the heavy-braking percentage, and
 * three rows show the duration with heavy braking, the total brake duration and the brake
 * distance.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

public class HeavyBreakingAbstractEcoDetailsActivty extends
		AbstractEcoDetailsActivity {
	@Override
	protected void updateValues(
			IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		updateBar(aggregatedEcoFmsCluster.getHeavyBrakingPercentage());
		setEcoDetail(
				R.string.lbl_Eco_Driving_Brake_Duration_With_Exceeding,
				aggregatedEcoFmsCluster.getDurationWithHeavyBreaking()
						.toString(), R.string.lbl_Eco_Driving_Unit_Duration);
		setEcoDetail(R.string.lbl_Eco_Driving_Brake_Duration,
				aggregatedEcoFmsCluster.getBrakeDuration().toString(),
				R.string.lbl_Eco_Driving_Unit_Duration);
		// The distance is shown with toString, not run through format or dfFormat like the numbers
		// on other screens.
		setEcoDetail(R.string.lbl_Eco_Driving_Brake_Distance,
				aggregatedEcoFmsCluster.getBrakeDistance().toString(),
				R.string.kilometer);
	}
}
