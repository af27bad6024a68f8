/*
 * Shows the driving break entry: a bar of the time until the break is due, captioned with that
 * time and the break length; an alarm widget when a break length is known; and an info list of
 * break length, break taken and driving since the last break.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.AbstractDriveAndRestDetailsActivity;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DrivingPauseDtcoAnalysisResultEntry;

import java.util.LinkedHashMap;

/**
 * Details of the driving break: time until it is due, its length, the break already taken and an alarm for it.
 */
public class DrivingPauseDriveAndRestDetailsActivity extends AbstractDriveAndRestDetailsActivity {

	private static final int BAR = 1;

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_driving_pause_drive_and_rest_details_activity_title);
	}

	@Override
	protected void insertData() {
		final IDtcoAnalysisResult result = getDtcoAnalysisResult();
		// Returns with nothing added when the result or its driving pause entry is missing.
		if (result == null || result.getDrivingPause() == null) {
			return;
		}
		final DrivingPauseDtcoAnalysisResultEntry entry = result.getDrivingPause();
		addBar(BAR, entry.getDurationUntilNextRest(), entry.getMaxAllowedDrivingDuration(),
				getString(R.string.drive_and_rest_duration_until_next_rest) + ": " + toText(entry.getDurationUntilNextRest()),
				getString(R.string.drive_and_rest_next_rest_duration) + ": " + toText(entry.getNextRestDuration()));
		// The alarm is offered only when the next break length is set; it receives the entry and
		// the driver name.
		if (entry.getNextRestDuration() != null) {
			addAlarmWidget(entry, result.getDriverName());
		}

		final LinkedHashMap<String, String> map = new LinkedHashMap<>();
		putIfSet(map, getString(R.string.drive_and_rest_next_rest_duration), toText(entry.getNextRestDuration()));
		putIfSet(map, getString(R.string.drive_and_rest_rest_taken), toText(entry.getRestDuration()));
		// Every row here goes through putIfSet, so the list ends up empty if toText gives null for
		// all three values.
		putIfSet(map, getString(R.string.drive_and_rest_driving_since_pause), toText(entry.drivingDurationSincePause));
		addList(getString(R.string.lbl_toolbox_info), map, false);
	}

	private static void putIfSet(LinkedHashMap<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
