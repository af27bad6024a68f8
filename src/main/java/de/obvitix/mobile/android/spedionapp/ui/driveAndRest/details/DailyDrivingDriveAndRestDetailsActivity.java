/*
 * Shows the daily driving entry of the current analysis result. It draws a bar of remaining
 * against maximum driving time, then an info list whose rows depend on the DailyDriving view
 * filter and on which entry fields are set.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.AbstractDriveAndRestDetailsActivity;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DailyDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;

import java.util.LinkedHashMap;

/**
 * Details of the daily driving time: remaining and maximum driving time, the time used and the extended driving times left.
 */
public class DailyDrivingDriveAndRestDetailsActivity extends AbstractDriveAndRestDetailsActivity {

	/**
	 * First argument to addBar; this screen adds only one bar.
	 */
	private static final int BAR = 1;

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_daily_driving_drive_and_rest_details_activity_title);
	}

	@Override
	protected void insertData() {
		final IDtcoAnalysisResult result = getDtcoAnalysisResult();
		// Returns with nothing added when either the result or its daily driving entry is missing.
		if (result == null || result.getDailyDrivingTime() == null) {
			return;
		}
		final DailyDrivingTimeDtcoAnalysisResultEntry entry = result.getDailyDrivingTime();
		addBar(BAR, entry.getRemainingDrivingDuration(), entry.getMaxAllowedDrivingDuration(),
				getString(R.string.lbl_drive_and_rest_time_remaining_driving_time) + ": " + toText(entry.getRemainingDrivingDuration()),
				getString(R.string.lbl_drive_and_rest_time_driving_max_time) + ": " + toText(entry.getMaxAllowedDrivingDuration()));

		final LinkedHashMap<String, String> map = new LinkedHashMap<>();
		// The used driving time since the last rest is listed only when the filter's showUsedTimes
		// is set.
		if (getDtcoViewFilter(DtcoViewFilterType.DailyDriving).showUsedTimes) {
			map.put(getString(R.string.lbl_drive_and_rest_time_used_driving_time), toText(entry.drivingDurationSinceLastRest));
		}
		if (entry.drivingPeridoStart != null) {
			// The period start row is skipped when drivingPeridoStart is null.
			map.put(getString(R.string.drive_and_rest_period_start), DateUtilities.toTimeOrDateString(entry.drivingPeridoStart));
		}
		// Added unconditionally; String.valueOf turns the count into text, so this row is present
		// on every call.
		map.put(getString(R.string.drive_and_rest_remaining_extended_driving), String.valueOf(entry.getRemainingExtendedDrivingDurations()));
		addList(getString(R.string.lbl_toolbox_info), map, false);
	}
}
