/*
 * Robolectric tests of the drive-and-rest screens with demo mode on, plus the driver's declaration
 * form. A ScreenSteps settings rule wraps the SignedInScreens rule in a RuleChain, so each test's
 * @Settings values are applied before the signed-in app starts. Every test enters through start(),
 * which opens the start screen from the dashboard; the overview tests then use details to read a
 * labeled figure from an overview row and check that the details screen shows the same text. The
 * declaration test checks the reason validation first and then reads the stored entry back through
 * the input service.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.Settings;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.DailyDrivingDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.DailyRestDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.DoubleWeekDrivingDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.DrivingPauseDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.WeeklyDrivingDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.WeeklyRestDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.driverinput.DriveAndRestDriverInputActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.summary.DriveAndRestSummaryActivity;
import de.obvitix.mobile.android.spedionapp.service.dtoc.driverinput.DriveAndRestDriverInputService;
import de.obvitix.mobile.dtco.model.driverInput.DriveAndRestDriverInputType;
import de.obvitix.mobile.dtco.model.driverInput.IDriveAndRestDriverInput;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drive and rest times of the first card slot (the service's demo analysis) from the dashboard,
 * and the driver's own declaration for the analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveAndRestScreensTest {

	/**
	 * The card number the stored declaration is read back under; the test relies on the demo
	 * analysis using it.
	 */
	private static final String DEMO_CARD = "DF012345678901234";

	/**
	 * Not annotated as a rule itself; it runs only through the chain below, inside the settings
	 * rule.
	 */
	public final SignedInScreens screens = new SignedInScreens();
	/**
	 * The outer rule's setup runs before the inner one's, so the settings exist when the signed-in
	 * screens start.
	 */
	@Rule
	public final RuleChain chain = RuleChain.outerRule(ScreenSteps.settings()).around(screens);

	/**
	 * Fails early if the start screen does not show the driving time label, so every test begins
	 * on a loaded screen.
	 */
	private DriveAndRestStartActivity start() throws Exception {
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		SignedInScreens.tap(dashboard.findViewById(R.id.home_btn_lrz));
		DriveAndRestStartActivity start = screens.follow(dashboard, DriveAndRestStartActivity.class);
		assertTrue(shows(start, start.getString(R.string.lbl_drive_and_rest_start_activity_driving_time)));
		return start;
	}

	/** The start screen shows the remaining driving time; its row opens the driving overview, whose rows open their details. */
	@Test
	@Settings({"DRIVE_AND_REST_TIMES_MODUL_ENABLED=true", "DEMO_MODUS_ENABLED=true"})
	public void drivingTimeRowOpensTheDrivingOverview() throws Exception {
		DriveAndRestStartActivity start = start();
		String remaining = start.getString(R.string.lbl_drive_and_rest_time_remaining_driving_time);
		// The full screen text is the failure message, so a missing "label: " shows what was on
		// screen instead.
		assertTrue(ScreenSteps.text(start), ScreenSteps.text(start).contains(remaining + ": "));
		press(start, start.getString(R.string.lbl_drive_and_rest_start_activity_driving_time));
		DriveAndRestDrivingOverviewActivity driving = screens.follow(start, DriveAndRestDrivingOverviewActivity.class);
		// Each row is checked for the "remaining driving time: " line, in the order daily, weekly
		// and double-week.
		details(driving, R.string.lbl_daily_driving_drive_and_rest_details_activity_title, remaining, DailyDrivingDriveAndRestDetailsActivity.class);
		details(driving, R.string.lbl_weekly_driving_drive_and_rest_details_activity_title, remaining, WeeklyDrivingDriveAndRestDetailsActivity.class);
		details(driving, R.string.lbl_double_week_driving_drive_and_rest_retails_activity_title, remaining, DoubleWeekDrivingDriveAndRestDetailsActivity.class);
	}

	/** The rest row opens the rest overview, whose rows open the details of each rest; the summary row opens the summary. */
	@Test
	@Settings({"DRIVE_AND_REST_TIMES_MODUL_ENABLED=true", "DEMO_MODUS_ENABLED=true"})
	public void restRowsAndSummaryOpenTheirScreens() throws Exception {
		DriveAndRestStartActivity start = start();
		press(start, start.getString(R.string.lbl_drive_and_rest_start_activity_rest_time));
		DriveAndRestRestOverviewActivity rest = screens.follow(start, DriveAndRestRestOverviewActivity.class);
		// Read from the start screen's resources; the label is the same on the rest overview and
		// its details.
		String next = start.getString(R.string.drive_and_rest_next_rest_duration);
		details(rest, R.string.lbl_driving_pause_drive_and_rest_details_activity_title, next, DrivingPauseDriveAndRestDetailsActivity.class);
		details(rest, R.string.lbl_daily_rest_drive_and_rest_details_activity_title, next, DailyRestDriveAndRestDetailsActivity.class);
		details(rest, R.string.lbl_weekly_rest_drive_and_rest_details_activity_title, next, WeeklyRestDriveAndRestDetailsActivity.class);

		// The summary row is pressed on the start screen, not on the rest overview.
		DriveAndRestSummaryActivity summary = press(screens, start, start.getString(R.string.drive_and_test_times_summary_title), DriveAndRestSummaryActivity.class);
		assertTrue(ScreenSteps.text(summary), shows(summary, summary.getString(R.string.drive_and_rest_summary_title_daily)));
	}

	/** Opens the details of the overview's row and checks that they show the row's figure (the line with the label). */
	private void details(Activity overview, int title, String label, Class<? extends Activity> type) throws Exception {
		View row = SignedInScreens.find(overview.getWindow().getDecorView(), overview.getString(title));
		assertNotNull(ScreenSteps.text(overview), row);
		// Walks up from the view showing the title to the ancestor that also contains the values
		// view, which is the row.
		while (row.findViewById(R.id.drive_and_rest_values) == null) {
			row = (View) row.getParent();
		}
		// (?s) lets .* span lines and [^\n]* stops at the line end, so for values "A: 1\nLabel:
		// 2h\nB: 3" with label "Label" the result is "Label: 2h"; with no match the whole text
		// comes back unchanged.
		String figure = ((TextView) row.findViewById(R.id.drive_and_rest_values)).getText().toString().replaceAll("(?s).*(" + label + ": [^\\n]*).*", "$1");
		// Catches the no-match case, where the text is returned unchanged and so does not start
		// with the label.
		assertTrue(figure, figure.startsWith(label + ": "));
		Activity details = press(screens, overview, overview.getString(title), type);
		// The details screen fills in asynchronously, so until polls for the figure rather than
		// checking once.
		assertTrue(figure + " in " + ScreenSteps.text(details), ScreenSteps.until(() -> ScreenSteps.text(details).contains(figure)));
	}

	/** A declaration needs a reason; given one, it is stored for the driver's card. */
	@Test
	@Settings({"DRIVE_AND_REST_TIMES_MODUL_ENABLED=true", "DEMO_MODUS_ENABLED=true"})
	public void driverInputIsStoredForTheCard() throws Exception {
		DriveAndRestStartActivity start = start();
		press(start, start.getString(R.string.lbl_drive_and_rest_input_title));
		DriveAndRestDriverInputActivity input = screens.follow(start, DriveAndRestDriverInputActivity.class);
		SignedInScreens.tap(input.findViewById(R.id.radioButtonDriversResidence));
		EditText reason = input.findViewById(R.id.edit_text_reason);
		// A one-letter reason is rejected on save; the field's error must be the missing-reason
		// text and the screen stays open.
		reason.setText("x");
		SignedInScreens.tap(input.findViewById(R.id.button_save));
		assertEquals(input.getString(R.string.lbl_drive_and_rest_input_missing_reason), String.valueOf(reason.getError()));

		reason.setText("Home for the weekend");
		SignedInScreens.tap(input.findViewById(R.id.button_save));
		// Polls because saving stores the declaration asynchronously; returning null keeps await
		// waiting until the list is non-empty.
		List<IDriveAndRestDriverInput> stored = SignedInScreens.await(() -> {
			List<IDriveAndRestDriverInput> inputs = new DriveAndRestDriverInputService(screens.app, null).getDriverInputs(DEMO_CARD);
			return inputs.isEmpty() ? null : inputs;
		});
		// The residence radio button yields this input type, and the single entry is read as the
		// first item.
		assertEquals(DriveAndRestDriverInputType.INCREASE_DRIVING_TIME_TO_REACH_WEEKLY_REST_DESTINATION, stored.get(0).getInputType());
		// A successful save finishes the input screen, unlike the rejected first attempt.
		assertTrue(input.isFinishing());
	}
}
