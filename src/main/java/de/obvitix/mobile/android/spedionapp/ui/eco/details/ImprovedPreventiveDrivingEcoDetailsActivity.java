/*
 * Fills the eco details screen for improved preventive driving. The bar takes its percentage, and
 * two duration rows show the braking time and the total time of the improved measure, reusing the
 * labels of the plain preventive-driving screen.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

public class ImprovedPreventiveDrivingEcoDetailsActivity extends AbstractEcoDetailsActivity {
	@Override
	protected void updateValues(
			IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		updateBar(aggregatedEcoFmsCluster.getImprovedPreventiveDrivingPercentage());
		setEcoDetail(R.string.lbl_Eco_Driving_Preventive_Driving_Breaking_Time,
				aggregatedEcoFmsCluster.getImprovedPreventiveDrivingBreakingTime()
				.toString(), R.string.lbl_Eco_Driving_Unit_Duration);
		setEcoDetail(R.string.lbl_Eco_Driving_Preventive_Driving_Total_Time,
				aggregatedEcoFmsCluster.getImprovedPreventiveDrivingTotalTime()
				.toString(), R.string.lbl_Eco_Driving_Unit_Duration);
	}
}
