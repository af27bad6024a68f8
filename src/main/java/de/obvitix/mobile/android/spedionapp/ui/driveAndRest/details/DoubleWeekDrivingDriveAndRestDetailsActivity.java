/*
 * Shows the two-week driving entry: a bar of remaining against maximum driving time, then an info
 * list. The list holds the used time when the DoubleWeeklyDriving filter allows it, and the period
 * start when doubleWeekStartDate is set.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.AbstractDriveAndRestDetailsActivity;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DoubleWeekDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;

import java.util.LinkedHashMap;

/**
 * Details of the driving time in two weeks: remaining and maximum driving time and the time used.
 */
public class DoubleWeekDrivingDriveAndRestDetailsActivity extends AbstractDriveAndRestDetailsActivity {

	/**
	 * First argument to addBar; only one bar is added here.
	 */
	private static final int BAR = 1;

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_double_week_driving_drive_and_rest_retails_activity_title);
	}

	@Override
	protected void insertData() {
		final IDtcoAnalysisResult result = getDtcoAnalysisResult();
		// Nothing is shown when the result or its two-week entry is missing.
		if (result == null || result.getDoubleWeekDrivingTime() == null) {
			return;
		}
		final DoubleWeekDrivingTimeDtcoAnalysisResultEntry entry = result.getDoubleWeekDrivingTime();
		addBar(BAR, entry.getRemainingDrivingDuration(), entry.getMaxAllowedDrivingDuration(),
				getString(R.string.lbl_drive_and_rest_time_remaining_driving_time) + ": " + toText(entry.getRemainingDrivingDuration()),
				getString(R.string.lbl_drive_and_rest_time_driving_max_time) + ": " + toText(entry.getMaxAllowedDrivingDuration()));

		final LinkedHashMap<String, String> map = new LinkedHashMap<>();
		// The filter is looked up by type on each call; its showUsedTimes decides whether
		// drivingDurationInDoubleWeek is listed.
		if (getDtcoViewFilter(DtcoViewFilterType.DoubleWeeklyDriving).showUsedTimes) {
			map.put(getString(R.string.lbl_drive_and_rest_time_used_driving_time), toText(entry.drivingDurationInDoubleWeek));
		}
		// DateUtilities.toTimeOrDateString formats the start date; the row is skipped when no
		// start is known.
		if (entry.doubleWeekStartDate != null) {
			map.put(getString(R.string.drive_and_rest_period_start), DateUtilities.toTimeOrDateString(entry.doubleWeekStartDate));
		}
		// If neither row applies, addList still receives an empty map.
		addList(getString(R.string.lbl_toolbox_info), map, false);
	}
}
