/*
 * Builds the rest overview list. It first adds rows for the driving pause, daily rest and weekly
 * rest, each only when its view filter's show flag is set, and passes the result's connection
 * state along with each row. It then adds an info list containing the rest duration of the current
 * driving pause when there is one, the name of the current activity, and any extra entries from
 * addMultiDriverDataIfAvailable.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.DailyRestDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.DrivingPauseDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.WeeklyRestDriveAndRestDetailsActivity;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

import java.util.LinkedHashMap;

public class DriveAndRestRestOverviewActivity extends AbstractDriveAndRestActivity {

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_drive_and_rest_rest_overview_activity_title);
    }

    @Override
    protected void insertData() {
        final IDtcoAnalysisResult result = getDtcoAnalysisResult();

        // The list is cleared before it is rebuilt, so refreshes don't duplicate rows.
        clearList();

        if (getDtcoViewFilter(DtcoViewFilterType.DrivingPause).show) {
            addRest(result.getDrivingPause(), getString(R.string.lbl_driving_pause_drive_and_rest_details_activity_title),
                    DrivingPauseDriveAndRestDetailsActivity.class, result.getConnectionState());
        }

        if (getDtcoViewFilter(DtcoViewFilterType.DailyRest).show) {
            addRest(result.getDailyRest(), getString(R.string.lbl_daily_rest_drive_and_rest_details_activity_title),
                    DailyRestDriveAndRestDetailsActivity.class, result.getConnectionState());
        }

        if (getDtcoViewFilter(DtcoViewFilterType.WeeklyRest).show) {
            addRest(result.getWeeklyRest(), getString(R.string.lbl_weekly_rest_drive_and_rest_details_activity_title),
                    WeeklyRestDriveAndRestDetailsActivity.class, result.getConnectionState());
        }

        // A LinkedHashMap keeps insertion order, so the info rows appear as rest duration, then
        // current activity, then any multi-driver entries.
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The rest-duration row is added only when both the driving pause and its rest duration
        // exist.
        if (result.getDrivingPause() != null && result.getDrivingPause().getRestDuration() != null) {
            map.put(getString(R.string.lbl_drive_and_rest_rest_overview_activity_rest_duration), result.getDrivingPause()
                    .getRestDuration().toHourAndMinuteString());
        }
        map.put(getString(R.string.lbl_drive_and_rest_rest_overview_activity_current_actvity), getActivityName(result
                .getLastActivity().getActivityType()));
        addMultiDriverDataIfAvailable(result, map);
        addList(getString(R.string.lbl_toolbox_info), map, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.layout_drive_and_rest_activity);
        super.onCreate(savedInstanceState);
    }
}
