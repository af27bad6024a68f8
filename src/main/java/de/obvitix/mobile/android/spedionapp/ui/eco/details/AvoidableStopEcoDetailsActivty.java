package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

/**
 * Detail screen for avoidable stops: the bar shows the share of avoidable (null) stops among all
 * stops, with both counts and the distance below.
 */
public class AvoidableStopEcoDetailsActivty extends AbstractEcoDetailsActivity {
	@Override
	protected void updateValues(final IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		updateBar(aggregatedEcoFmsCluster.getAvoidableStopsPercentage());
		setEcoDetail(R.string.lbl_Eco_Driving_Null_Stop_Count,
				format(aggregatedEcoFmsCluster.getNullStopCount()),
				R.string.lbl_Eco_Driving_Unit_Count);
		setEcoDetail(R.string.lbl_Eco_Driving_Stop_Count,
				format(aggregatedEcoFmsCluster.getStopCount()),
				R.string.lbl_Eco_Driving_Unit_Count);
		setEcoDetail(R.string.lbl_Eco_Driving_Distance,
				format(aggregatedEcoFmsCluster.getTotalDistance()),
				R.string.kilometer);
	}
}
