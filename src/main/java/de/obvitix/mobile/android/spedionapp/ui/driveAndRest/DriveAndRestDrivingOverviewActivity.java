/*
 * Builds the driving overview list for the current analysis result. It can add up to three rows,
 * for daily, weekly and double-week driving, and each row appears only when its view filter's show
 * flag is set. Every row shows the remaining and the maximum allowed driving time, plus the used
 * time when the filter's showUsedTimes flag is set. Each row also carries the details activity to
 * open and the remaining Duration. When there is no result, the method returns early and the list
 * keeps whatever it showed before.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.DailyDrivingDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.DoubleWeekDrivingDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.WeeklyDrivingDriveAndRestDetailsActivity;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilter;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

public class DriveAndRestDrivingOverviewActivity extends AbstractDriveAndRestActivity {

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_drive_and_rest_driving_overview_activity_title);
    }

    @Override
    protected void insertData() {
        // A null result skips everything below, including clearList, so the previous rows stay
        // visible.
        final IDtcoAnalysisResult result = getDtcoAnalysisResult();

        if (result != null) {
            // The list is cleared before it is rebuilt, so each refresh replaces the rows instead
            // of appending to them.
            clearList();

            // show decides whether the row exists at all. When showUsedTimes is false, null is
            // passed for both the used-time label and its value.
            final DtcoViewFilter dailyDrivingFilter = getDtcoViewFilter(DtcoViewFilterType.DailyDriving);
            if (dailyDrivingFilter.show) {
                // The arguments run in order: icon, title, used label and value, remaining label
                // and value, max label and value, details activity class, and the remaining
                // Duration. For daily driving, the used time is the driving since the last rest.
                addElementToList(getDrivingIcon(),
                        getString(R.string.lbl_daily_driving_drive_and_rest_details_activity_title),
                        (dailyDrivingFilter.showUsedTimes ? getString(R.string.lbl_drive_and_rest_time_used_driving_time)
                                : null),
                        (dailyDrivingFilter.showUsedTimes ? result.getDailyDrivingTime().drivingDurationSinceLastRest
                                .toHourAndMinuteString() : null),
                        getString(R.string.lbl_drive_and_rest_time_remaining_driving_time),
                        result.getDailyDrivingTime().getRemainingDrivingDuration().toHourAndMinuteString(),
                        getString(R.string.lbl_drive_and_rest_time_driving_max_time),
                        result.getDailyDrivingTime().getMaxAllowedDrivingDuration().toHourAndMinuteString(),
                        DailyDrivingDriveAndRestDetailsActivity.class,
                        result.getDailyDrivingTime().getRemainingDrivingDuration());

            }

            // For weekly driving, the used time is drivingDurationInWeek, and the remaining and
            // maximum come from the weekly driving time.
            final DtcoViewFilter weeklyDrivingFilter = getDtcoViewFilter(DtcoViewFilterType.WeeklyDriving);
            if (weeklyDrivingFilter.show) {
                addElementToList(getDrivingIcon(),
                        getString(R.string.lbl_weekly_driving_drive_and_rest_details_activity_title),
                        weeklyDrivingFilter.showUsedTimes ? getString(R.string.lbl_drive_and_rest_time_used_driving_time)
                                : null, weeklyDrivingFilter.showUsedTimes ? result.getWeeklyDrivingTime().drivingDurationInWeek
                                .toHourAndMinuteString() : null,
                        getString(R.string.lbl_drive_and_rest_time_remaining_driving_time), result.getWeeklyDrivingTime()
                                .getRemainingDrivingDuration().toHourAndMinuteString(),
                        getString(R.string.lbl_drive_and_rest_time_driving_max_time), result.getWeeklyDrivingTime()
                                .getMaxAllowedDrivingDuration().toHourAndMinuteString(),
                        WeeklyDrivingDriveAndRestDetailsActivity.class, result.getWeeklyDrivingTime()
                                .getRemainingDrivingDuration());
            }

            // For double-week driving, the used time is drivingDurationInDoubleWeek, and the row
            // opens the double-week details screen.
            final DtcoViewFilter doubleWeeklyDrivingFilter = getDtcoViewFilter(DtcoViewFilterType.DoubleWeeklyDriving);
            if (doubleWeeklyDrivingFilter.show) {
                addElementToList(getDrivingIcon(),
                        getString(R.string.lbl_double_week_driving_drive_and_rest_retails_activity_title),
                        doubleWeeklyDrivingFilter.showUsedTimes ? getString(R.string.lbl_drive_and_rest_time_used_driving_time)
                                : null, doubleWeeklyDrivingFilter.showUsedTimes ? result.getDoubleWeekDrivingTime().drivingDurationInDoubleWeek
                                .toHourAndMinuteString() : null,
                        getString(R.string.lbl_drive_and_rest_time_remaining_driving_time), result.getDoubleWeekDrivingTime()
                                .getRemainingDrivingDuration().toHourAndMinuteString(),
                        getString(R.string.lbl_drive_and_rest_time_driving_max_time), result.getDoubleWeekDrivingTime()
                                .getMaxAllowedDrivingDuration().toHourAndMinuteString(),
                        DoubleWeekDrivingDriveAndRestDetailsActivity.class, result.getDoubleWeekDrivingTime()
                                .getRemainingDrivingDuration());

            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate, as in the details screens.
        setContentView(R.layout.layout_drive_and_rest_activity);
        super.onCreate(savedInstanceState);
    }
}
