/*
 * Maps each DTCOAnalysisAlgorithmName to a localized string resource, read through the application
 * context, so the static method needs no Context argument.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;

/**
 * Display names of the drive and rest time algorithms, in the app language.
 */
public class DriveAndRestTimesTranslator {

	private DriveAndRestTimesTranslator() {
	}

	/**
	 * An empty text for null.
	 */
	public static String getAlgoName(DTCOAnalysisAlgorithmName algoName) {
		// A null name gives an empty string rather than an exception, so callers get a string in
		// every case.
		if (algoName == null) {
			return "";
		}
		// The application-wide context is used because no activity is passed in.
		Context context = ExtendedObvitixApplication.getAppContext();
		switch (algoName) {
			case DailyDrivingTime:
				return context.getString(R.string.lbl_daily_driving_drive_and_rest_details_activity_title);
			case WeeklyDrivingTime:
				return context.getString(R.string.lbl_weekly_driving_drive_and_rest_details_activity_title);
			case DoubleWeekDrivingTime:
				return context.getString(R.string.lbl_double_week_driving_drive_and_rest_retails_activity_title);
			case DrivingPause:
				return context.getString(R.string.lbl_driving_pause_drive_and_rest_details_activity_title);
			case DailyRest:
				return context.getString(R.string.lbl_daily_rest_drive_and_rest_details_activity_title);
			case WeeklyRest:
				return context.getString(R.string.lbl_weekly_rest_drive_and_rest_details_activity_title);
			case DailyWorkTime:
				return context.getString(R.string.drive_and_rest_daily_work_time);
			case WeeklyWorkTime:
				return context.getString(R.string.drive_and_rest_weekly_work_time);
			case WorkingPause:
				return context.getString(R.string.drive_and_rest_working_pause);
			// Names without a case here fall back to the enum constant name, so a constant added
			// to the enum later would show as its raw identifier.
			default:
				return algoName.name();
		}
	}
}
