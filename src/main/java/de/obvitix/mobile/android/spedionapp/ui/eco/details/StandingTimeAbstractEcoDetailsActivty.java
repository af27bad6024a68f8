/*
 * Fills the eco details screen for standing time. The bar takes the share of engine runtime while
 * standing, and rows show that runtime, the total engine runtime, and the fuel used while standing
 * in liters.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

public class StandingTimeAbstractEcoDetailsActivty extends
		AbstractEcoDetailsActivity {
	@Override
	protected void updateValues(
			IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		updateBar(aggregatedEcoFmsCluster.getEngineRuntimeAtStandingPercentage());
		setEcoDetail(R.string.lbl_Eco_Driving_Standing_Duration_With_Engine_On,
				aggregatedEcoFmsCluster.getEngineRuntimeAtStanding()
						.toString(), R.string.lbl_Eco_Driving_Unit_Duration);
		setEcoDetail(R.string.lbl_Eco_Driving_Engine_Runtime,
				aggregatedEcoFmsCluster.getEngineRuntime().toString(),
				R.string.lbl_Eco_Driving_Unit_Duration);
		// The fuel value goes through dfFormat directly, while the two durations use toString.
		setEcoDetail(R.string.lbl_Eco_Driving_Fuel_Consumption_At_Standing,
				this.dfFormat.format(aggregatedEcoFmsCluster
						.getFuelConsumptionAtStanding()),
				R.string.lbl_Eco_Driving_Unit_Liter);
	}
}
