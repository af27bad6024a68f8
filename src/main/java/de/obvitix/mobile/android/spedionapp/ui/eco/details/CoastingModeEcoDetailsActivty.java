package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;
import de.obvitix.mobile.fms.model.FMSVersion;

/**
 * Detail screen for coasting: the bar shows the share of the distance driven in coasting mode,
 * with coasting distance and duration (from FMS2 on the FMS2 values) and the total distance below.
 */
public class CoastingModeEcoDetailsActivty extends AbstractEcoDetailsActivity {
	@Override
	protected void updateValues(final IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		updateBar(aggregatedEcoFmsCluster.getCoastingModePercentage());
		final boolean fms2 = aggregatedEcoFmsCluster.getFmsVersion() != null
				&& aggregatedEcoFmsCluster.getFmsVersion().isAtLeastVersion(FMSVersion.FMS2);
		setEcoDetail(R.string.lbl_Eco_Driving_Coasting_Distance,
				format(fms2 ? aggregatedEcoFmsCluster.getDistanceInCoastingModeFms2() : aggregatedEcoFmsCluster.getDistanceInCoastingMode()),
				R.string.kilometer);
		setEcoDetail(R.string.lbl_Eco_Driving_Coasting_Duration,
				format(fms2 ? aggregatedEcoFmsCluster.getDurationInCoastingModeFms2() : aggregatedEcoFmsCluster.getDurationInCoastingMode()),
				R.string.lbl_Eco_Driving_Unit_Duration);
		setEcoDetail(R.string.lbl_Eco_Driving_Distance,
				format(aggregatedEcoFmsCluster.getTotalDistance()),
				R.string.kilometer);
		setEcoDetail(R.string.lbl_Eco_Driving_Driving_Duration,
				format(aggregatedEcoFmsCluster.getDrivingTime()),
				R.string.lbl_Eco_Driving_Unit_Duration);
	}
}
