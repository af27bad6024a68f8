/*
 * Fills the eco details screen for the driving ranking. The bar takes the overall ranking, and
 * detail rows show fuel, distance, duration and the calculation period. When ranking weights exist
 * and showGrade() allows it, a three-column table lists each criterion with its weight and its
 * share of the total weight.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.KeyValueData;
import de.obvitix.mobile.android.spedionapp.util.info.TableData;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

import java.util.ArrayList;

public class EcoDrivingRankingAbstractEcoDetailsActivty extends
		AbstractEcoDetailsActivity {
	@Override
	protected int getEcoGradeLayout() {
		return R.layout.layout_eco_details_activity_grade_table_item;
	}

	@Override
	protected void updateValues(
			IAggregatedEcoFmsCluster aggregatedEcoFmsCluster) {
		updateBar(aggregatedEcoFmsCluster.getEcoDrivingRanking());

		setEcoDetail(R.string.lbl_Eco_Driving_Total_Fuel_Consumption,
				this.dfFormat.format(aggregatedEcoFmsCluster
						.getTotalFuelConsumption()),
				R.string.lbl_Eco_Driving_Unit_Liter);
		setEcoDetail(R.string.lbl_Eco_Driving_AVG_Fuel_Consumption,
				format(aggregatedEcoFmsCluster
						.getAverageFuelConsumption()),
				R.string.lbl_Eco_Driving_Unit_AVG_FuelConsumption);
		setEcoDetail(R.string.lbl_Eco_Driving_AVG_Fuel_Consumption_without_PTO,
				format(aggregatedEcoFmsCluster
						.getAverageFuelConsumptionWithoutPTO()),
				R.string.lbl_Eco_Driving_Unit_AVG_FuelConsumption);
		setEcoDetail(R.string.lbl_Eco_Driving_Distance,
				format(aggregatedEcoFmsCluster.getTotalDistance()),
				R.string.kilometer);
		setEcoDetail(R.string.duration, aggregatedEcoFmsCluster.getDuration()
				.toString(), R.string.lbl_Eco_Driving_Unit_Duration);
		// The period cell joins the start and end strings with a dash and uses the empty unit
		// label, since a time range has no unit.
		setEcoDetail(R.string.lbl_Eco_Driving_Calculation_Period,
				aggregatedEcoFmsCluster.getStartTimeAsString() + " - "
						+ aggregatedEcoFmsCluster.getEndTimeAsString(),
				R.string.lbl_Eco_Driving_Unit_Empty);

		// The table is built only when the bundle and its weight list exist and showGrade() is
		// true; otherwise only the bar and detail rows are set.
		if (this.ecoDetailsBundle != null
				&& this.ecoDetailsBundle.rankingWeights != null
				&& showGrade()) {
			// A first pass sums all weights so that each row's share can be computed in the second
			// pass.
			int totalWeight = 0;
			for (KeyValueData<String, Integer> curWeight : this.ecoDetailsBundle.rankingWeights) {
				totalWeight += curWeight.getValue();
			}

			TableData gradeTableData = new TableData();
			
			// The header has three cells, matching the three cells added for each criterion below.
			ArrayList<String> headerRow = new ArrayList<String>();
			headerRow.add(getString(R.string.lbl_Eco_Driving_Ranking_Desc_Title_Criteria));
			headerRow.add(getString(R.string.lbl_order_weight));
			headerRow.add(getString(R.string.lbl_Eco_Driving_Ranking_Desc_Title_Percentage));
			gradeTableData.add(headerRow);
			
			for(KeyValueData<String, Integer> curWeight : this.ecoDetailsBundle.rankingWeights) {
				ArrayList<String> curData = new ArrayList<String>();
				curData.add(curWeight.getKey());
				curData.add(" " + curWeight.getValue() + " ");
				
				// The cast to double keeps integer division from truncating the share. Weights 3
				// and 1 give a total of 4, so 3 / 4.0 * 100 = 75 and 1 / 4.0 * 100 = 25. If the
				// weights sum to zero, the division is by 0.0 and yields NaN or Infinity rather
				// than throwing.
				double calcPercentage = curWeight.getValue() / ((double) totalWeight) * 100d;
				curData.add(this.dfFormat.format(calcPercentage) + " %");
				gradeTableData.add(curData);
			}
			
			setGradeTable("GradeTable", gradeTableData);
		}
	}
}
