/*
 * Fills the drive and rest start screen from the current DTCO analysis result. insertData clears
 * the list, then adds rows in a fixed order: driving time, next break, working time, summary,
 * driver input, then an info block. Each row except the driver input depends on a flag of
 * dtcoViewFilterDefinition and, where it reads an entry, on that entry being present. The driving,
 * break, summary and driver input rows are given the activity class of the screen they lead to.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.driverinput.DriveAndRestDriverInputActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.summary.DriveAndRestSummaryActivity;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DailyDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.workTime.DailyWorkTimeDtcoAnalysisResultEntry;

import java.util.LinkedHashMap;

/**
 * Entry screen of the drive and rest times: the daily driving time (opening the driving times),
 * the next break (opening the rest times), the working time, the summary and the driver input,
 * followed by an info block and the warnings. Which parts show follows the view filter
 * definition.
 */
public class DriveAndRestStartActivity extends AbstractDriveAndRestActivity {

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.drive_and_rest_times_short);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.layout_drive_and_rest_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void insertData() {
		final IDtcoAnalysisResult result = getDtcoAnalysisResult();
		// Without a result the method returns before clearList, so rows from an earlier call stay
		// on screen.
		if (result == null) {
			return;
		}
		clearList();

		final DailyDrivingTimeDtcoAnalysisResultEntry driving = result.getDailyDrivingTime();
		if (dtcoViewFilterDefinition.ShowDriving && driving != null) {
			addElementToList(getDrivingIcon(), getString(R.string.lbl_drive_and_rest_start_activity_driving_time), null, null,
					getString(R.string.lbl_drive_and_rest_time_remaining_driving_time), toText(driving.getRemainingDrivingDuration()),
					getString(R.string.lbl_drive_and_rest_time_driving_max_time), toText(driving.getMaxAllowedDrivingDuration()),
					DriveAndRestDrivingOverviewActivity.class, driving.getRemainingDrivingDuration());
		}

		if (dtcoViewFilterDefinition.ShowRest) {
			// Unlike the driving and work rows, no null check guards this call: the driving pause
			// entry and the connection state go to addRest as they are.
			addRest(result.getDrivingPause(), getString(R.string.lbl_drive_and_rest_start_activity_rest_time), DriveAndRestRestOverviewActivity.class,
					result.getConnectionState());
		}

		final DailyWorkTimeDtcoAnalysisResultEntry work = result.getDailyWorkTime();
		if (dtcoViewFilterDefinition.ShowWork && work != null) {
			// The work row has no target screen (null class) but has three label and value pairs:
			// used, remaining and maximum work time.
			addElementToList(getWorkIcon(), getString(R.string.lbl_drive_and_rest_start_activity_work_time),
					getString(R.string.drive_and_rest_used_work_time), toText(work.workTimeOnThisDay),
					getString(R.string.drive_and_rest_remaining_work_time), toText(work.getRemainingWorkTime()),
					getString(R.string.drive_and_rest_max_work_time), toText(work.getMaxAllowedWorkTime()), null, work.getRemainingWorkTime());
		}

		if (dtcoViewFilterDefinition.ShowSummary && result.getSummary() != null) {
			addElementToList(R.drawable.ic_summary, getString(R.string.drive_and_test_times_summary_title), null, null, null, null, null, null,
					DriveAndRestSummaryActivity.class, null);
		}

		// The driver input row is added on every call, whatever the view filter says.
		addElementToList(R.drawable.ic_user, getString(R.string.lbl_drive_and_rest_input_title), null, null, null, null, null, null,
				DriveAndRestDriverInputActivity.class, null);

		if (dtcoViewFilterDefinition.ShowInfos) {
			// LinkedHashMap keeps the info rows in insertion order: current activity, connection
			// state, download date, then any multi-driver data.
			final LinkedHashMap<String, String> map = new LinkedHashMap<>();
			if (result.getLastActivity() != null) {
				map.put(getString(R.string.lbl_drive_and_rest_rest_overview_activity_current_actvity), getActivityName(result.getLastActivity().getActivityType()));
			}
			if (result.getConnectionState() != null) {
				// The connection state is shown as its enum constant name, untranslated.
				map.put(getString(R.string.drive_and_rest_connection_state), result.getConnectionState().name());
			}
			if (result.getDownloadDate() != null) {
				map.put(getString(R.string.drive_and_rest_download_date), DateUtilities.toTimeOrDateString(result.getDownloadDate()));
			}
			addMultiDriverDataIfAvailable(result, map);
			addList(getString(R.string.lbl_toolbox_info), map, false);
		}
	}
}
