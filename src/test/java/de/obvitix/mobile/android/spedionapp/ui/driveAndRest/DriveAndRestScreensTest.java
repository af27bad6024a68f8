package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.Settings;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.details.WeeklyDrivingDriveAndRestDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.driverinput.DriveAndRestDriverInputActivity;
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
 * Jobs 31-32: the drive and rest times of the first card slot (the service's demo analysis) from the dashboard,
 * and the driver's own declaration for the analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveAndRestScreensTest {

	private static final String DEMO_CARD = "DF012345678901234";

	public final SignedInScreens screens = new SignedInScreens();
	@Rule
	public final RuleChain chain = RuleChain.outerRule(ScreenSteps.settings()).around(screens);

	private DriveAndRestStartActivity start() throws Exception {
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		dashboard.findViewById(R.id.home_btn_lrz).performClick();
		DriveAndRestStartActivity start = screens.follow(dashboard, DriveAndRestStartActivity.class);
		assertTrue(shows(start, start.getString(R.string.lbl_drive_and_rest_start_activity_driving_time)));
		return start;
	}

	/** Job 31: the start screen shows the remaining driving time; its row opens the driving overview of the same slot. */
	@Test
	@Settings({"DRIVE_AND_REST_TIMES_MODUL_ENABLED=true", "DEMO_MODUS_ENABLED=true"})
	public void drivingTimeRowOpensTheDrivingOverview() throws Exception {
		DriveAndRestStartActivity start = start();
		String remaining = start.getString(R.string.lbl_drive_and_rest_time_remaining_driving_time);
		assertTrue(ScreenSteps.text(start), ScreenSteps.text(start).contains(remaining + ": "));
		press(start, start.getString(R.string.lbl_drive_and_rest_start_activity_driving_time));
		DriveAndRestDrivingOverviewActivity driving = screens.follow(start, DriveAndRestDrivingOverviewActivity.class);
		String weekly = driving.getString(R.string.lbl_weekly_driving_drive_and_rest_details_activity_title);
		press(driving, weekly);
		WeeklyDrivingDriveAndRestDetailsActivity details = screens.follow(driving, WeeklyDrivingDriveAndRestDetailsActivity.class);
		assertTrue(ScreenSteps.text(details), ScreenSteps.text(details).contains(remaining));
	}

	/** Job 32: a declaration needs a reason; given one, it is stored for the driver's card. */
	@Test
	@Settings({"DRIVE_AND_REST_TIMES_MODUL_ENABLED=true", "DEMO_MODUS_ENABLED=true"})
	public void driverInputIsStoredForTheCard() throws Exception {
		DriveAndRestStartActivity start = start();
		press(start, start.getString(R.string.lbl_drive_and_rest_input_title));
		DriveAndRestDriverInputActivity input = screens.follow(start, DriveAndRestDriverInputActivity.class);
		input.findViewById(R.id.radioButtonDriversResidence).performClick();
		EditText reason = input.findViewById(R.id.edit_text_reason);
		reason.setText("x");
		input.findViewById(R.id.button_save).performClick();
		assertEquals(input.getString(R.string.lbl_drive_and_rest_input_missing_reason), String.valueOf(reason.getError()));

		reason.setText("Home for the weekend");
		input.findViewById(R.id.button_save).performClick();
		List<IDriveAndRestDriverInput> stored = SignedInScreens.await(() -> {
			List<IDriveAndRestDriverInput> inputs = new DriveAndRestDriverInputService(screens.app, null).getDriverInputs(DEMO_CARD);
			return inputs.isEmpty() ? null : inputs;
		});
		assertEquals(DriveAndRestDriverInputType.INCREASE_DRIVING_TIME_TO_REACH_WEEKLY_REST_DESTINATION, stored.get(0).getInputType());
		assertTrue(input.isFinishing());
	}
}
