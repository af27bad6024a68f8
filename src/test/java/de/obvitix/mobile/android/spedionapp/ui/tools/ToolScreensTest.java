/*
 * Robolectric tests that sign in, open tools from the "More" menu or the toolbox, and check what
 * they show or start. Each test first writes feature preferences, either through set or through an
 * @Settings annotation, and only then presses its way to the screen under test. The checks look at
 * text on screen, at intents the shadow activities recorded, at alarms held by the shadow
 * AlarmManager, and at what the app sent. Helpers from ScreenSteps and SignedInScreens do the
 * pressing, following and waiting, all working on the one SignedInScreens instance the rule chain
 * sets up for each test.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.shows;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TimePicker;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.task.reminder.TaskAlarmReveiver;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.Settings;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.about.AboutActivity;
import de.obvitix.mobile.android.spedionapp.ui.alarmclock.AlarmClockActivity;
import de.obvitix.mobile.android.spedionapp.ui.alarmclock.AlarmClockEditActivity;
import de.obvitix.mobile.android.spedionapp.ui.alarmclock.AlarmShowActivity;
import de.obvitix.mobile.android.spedionapp.ui.alarmclock.UserAlarmReveiver;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.pairing.BluetoothPairingActivity;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.AppNotInstalledActivity;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsActivity;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.IntentExtraDisplayActivity;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.PackageNameViewerActivity;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.StartExternalAppWithAdditionalsActivity;
import de.obvitix.mobile.android.spedionapp.ui.info.InfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.task.TaskDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.task.TaskOverviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.task.TaskReminderActivity;
import de.obvitix.mobile.android.spedionapp.ui.telephone.TelephoneDetailPage;
import de.obvitix.mobile.android.spedionapp.ui.telephone.TelephonebookActivity;
import de.obvitix.mobile.android.spedionapp.ui.web.WebBrowserActivity;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The toolbox and the everyday tools reached from "More". */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

	public final SignedInScreens screens = new SignedInScreens();
	/**
	 * The outer rule wraps screens, so whatever the settings rule sets up is in place before
	 * screens starts, and it is torn down only after screens.
	 */
	@Rule
	public final RuleChain chain = RuleChain.outerRule(ScreenSteps.settings()).around(screens);

	/**
	 * Starts again from "More" on each call, presses the toolbox entry by its label and returns
	 * the activity that press opened.
	 */
	private ToolboxActivity toolbox() throws Exception {
		return press(screens, more(screens), screens.app.getString(R.string.lbl_toolbox_title), ToolboxActivity.class);
	}

	/**
	 * Writes straight to the app's preferences; the phone book test shows that a value written
	 * after a screen is open still applies to that screen's next tap.
	 */
	private void set(String key, String value) {
		PrefsHelper.savePref(screens.app, key, value);
	}

	/** The toolbox's Info shows this device's identification and the app version. */
	@Test
	public void toolboxInfoShowsTheDevice() throws Exception {
		// The Info entry is found by its localized label, so this keeps working if the string
		// resource is translated.
		InfoActivity info = press(screens, toolbox(), screens.app.getString(R.string.lbl_toolbox_info), InfoActivity.class);
		// The device identification that SignedInScreens signs in with has to appear as text
		// somewhere on the Info screen.
		assertTrue(shows(info, SignedInScreens.DEVICE));
		assertTrue(shows(info, screens.app.getString(R.string.info_app_version)));
	}

	/** Night mode switched on dims this screen to the night brightness and says so. */
	@Test
	public void nightModeDimsTheScreen() throws Exception {
		set("SCREEN_BRIGHTNESS_REGULATED_BY_OBVITIX_APP", "true");
		// The regulation preference is set first because it controls this screen's behaviour; the
		// class name is used exactly as it is spelled.
		ScreenBightnessActivity brightness = press(screens, toolbox(), screens.app.getString(R.string.lbl_toolbox_brightness),
				ScreenBightnessActivity.class);
		// tap goes through the view itself, so the toggle's own click handling runs.
		SignedInScreens.tap(brightness.findViewById(R.id.screen_brightness_night_mode_toggle));
		// Night brightness is 0.3 of the window's full range; the 0.001 tolerance absorbs float
		// rounding.
		assertEquals(0.3f, brightness.getWindow().getAttributes().screenBrightness, 0.001f);
		// The label is the same value as a percentage: 0.3 × 100 gives "30 %".
		assertEquals("30 %", ((android.widget.TextView) brightness.findViewById(R.id.screen_brightness_value)).getText().toString());
	}

	/** Device control opens the clock settings, and the pairing screen makes the device visible and reports a pairing. */
	@Test
	public void deviceControlOpensClockAndPairsADevice() throws Exception {
		set("BLUETOOTH_IN_APP_PAIRING_MODULE_ENABLED", "true");
		// The shadow's default adapter starts switched off, so it is switched on before the
		// pairing screen is opened.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		DeviceControlActivity control = press(screens, toolbox(), screens.app.getString(R.string.lbl_toolbox_device_control),
				DeviceControlActivity.class);
		// The system-time button has to start the platform's date settings, which started(control)
		// reads back as the next recorded intent.
		SignedInScreens.tap(control.findViewById(R.id.device_controll_systemtime));
		assertEquals(android.provider.Settings.ACTION_DATE_SETTINGS, started(control).getAction());

		SignedInScreens.tap(control.findViewById(R.id.device_controll_bluetooth_pairing_mode));
		// follow takes the intent that control recorded and opens the pairing screen from it.
		BluetoothPairingActivity pairing = screens.follow(control, BluetoothPairingActivity.class);
		// The pairing screen asks the system to make the device visible by starting an activity
		// for a result, and this test captures that request.
		Intent discoverable = shadowOf(pairing).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		// For ACTION_REQUEST_DISCOVERABLE the result code is the visibility time in seconds, so
		// 120 stands for accepted for two minutes; a refusal would come back as RESULT_CANCELED.
		shadowOf(pairing).receiveResult(discoverable, 120, null);
		// Runs the queued main-looper work so the screen can update its status before the check.
		SignedInScreens.idle();
		assertTrue(shows(pairing, pairing.getString(R.string.bluetooth_pairing_status_visible)));
		// A bond-state broadcast going from BOND_BONDING to BOND_BONDED is how a finished pairing
		// is reported; the next idle lets the screen's receiver handle it.
		pairing.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
				.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
		SignedInScreens.idle();
		assertTrue(shows(pairing, pairing.getString(R.string.bluetooth_pairing_status_success)));
	}

	/** The torch button switches the camera's flash to torch. */
	@Test
	public void flashlightSwitchesTheTorchOn() throws Exception {
		set("FLASHLIGHT_ENABLED", "true");
		// The package manager has to report a camera flash before the torch screen is opened.
		shadowOf(screens.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// The torch is opened straight from "More", not from the toolbox.
		FlashLightActivity torch = press(screens, more(screens), screens.app.getString(R.string.menue_flashlight), FlashLightActivity.class);
		SignedInScreens.tap(torch.findViewById(R.id.toggleButtonFlashlightOnOff));
		// The toggle's text changes to the localized "on" string once it is pressed.
		assertTrue(shows(torch, torch.getString(R.string.boolean_on)));
	}

	/** Help calls the support number; About opens its configured page in the browser. */
	@Test
	public void helpCallsSupportAndAboutOpensItsPage() throws Exception {
		set("HELP_MENU_ENABLED", "true");
		set("SUPPORT_CALL_ENABLED", "true");
		set("SUPPORT_PHONE_NUMBER", "+49301234");
		set("ABOUT_ACTIVITY_ENABLED", "true");
		set("ABOUT_ACTIVITY_CONFIG", "<AboutActivityItems><AboutActivityItem label=\"Imprint\" icon=\"ic_info\">"
				+ "<url>https://imprint.example/</url></AboutActivityItem></AboutActivityItems>");
		// Registers an activity for this dial intent so that the intent resolves; the number has
		// to match SUPPORT_PHONE_NUMBER character for character.
		shadowOf(screens.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:+49301234")),
				new android.content.pm.ResolveInfo());
		// The same "More" activity is reused for both Help and About, so both presses start from
		// one screen.
		Activity more = more(screens);
		HelpOverviewActivity help = press(screens, more, screens.app.getString(R.string.lbl_toolbox_help), HelpOverviewActivity.class);
		// This two-argument press only clicks on help and does not follow any screen.
		press(help, screens.app.getString(R.string.lbl_toolbox_support));
		// The started intent carries the number as a tel: URI, which getDataString returns
		// unchanged.
		Intent call = started(help);
		assertEquals("tel:+49301234", call.getDataString());

		AboutActivity about = press(screens, more, screens.app.getString(R.string.about_title), AboutActivity.class);
		// Each item in the About configuration is listed by its label and opens its URL in the
		// app's own browser.
		WebBrowserActivity page = press(screens, about, "Imprint", WebBrowserActivity.class);
		assertTrue(shows(page, "Imprint"));
	}

	/** An About configuration without items still opens About with its licenses entry. */
	@Test
	public void aboutWithoutConfiguredItemsStillOpens() throws Exception {
		set("ABOUT_ACTIVITY_ENABLED", "true");
		set("ABOUT_ACTIVITY_CONFIG", "<AboutActivityItems></AboutActivityItems>");
		AboutActivity about = press(screens, more(screens), screens.app.getString(R.string.about_title), AboutActivity.class);
		// Even with an empty item list the screen still shows the fixed licenses entry.
		assertTrue(shows(about, screens.app.getString(R.string.open_source_licenses)));
	}

	/** An alarm set in the editor is armed in the AlarmManager at the chosen time and rings on its screen. */
	@Test
	public void alarmSetInTheEditorIsArmed() throws Exception {
		set("ALARM_CLOCK_ENABLED", "true");
		AlarmClockActivity alarms = press(screens, more(screens), screens.app.getString(R.string.lbl_alarmclock_activity), AlarmClockActivity.class);
		press(alarms, screens.app.getString(R.string.alarm_add));
		// "Add" starts the editor for a result, so the intent is captured here and opened by hand.
		Intent edit = shadowOf(alarms).getNextStartedActivityForResult().intent;
		AlarmClockEditActivity editor = screens.open(AlarmClockEditActivity.class, edit);
		// Searches the editor's view tree for its TimePicker, since that picker has no id that the
		// test uses.
		TimePicker picker = ScreenSteps.findType(editor.getWindow().getDecorView(), TimePicker.class);
		picker.setHour(6);
		picker.setMinute(45);
		// Calls the OK handler directly with a null view, which simulates pressing OK.
		editor.onOkClick(null);
		AlarmManager alarmManager = (AlarmManager) screens.app.getSystemService(Context.ALARM_SERVICE);
		// Keeps the last scheduled alarm whose saved intent targets UserAlarmReveiver; if none
		// matches, armed stays null and the reads below throw.
		ShadowAlarmManager.ScheduledAlarm armed = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			if (UserAlarmReveiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				armed = alarm;
			}
		}
		// Calendar.getInstance uses the default time zone, so 6:45 is checked as a local clock
		// time.
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(armed.triggerAtTime);
		assertEquals(6, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, time.get(Calendar.MINUTE));

		// at that time the receiver rings the alarm on its screen
		new UserAlarmReveiver().onReceive(screens.app, shadowOf(armed.operation).getSavedIntent());
		// awaitStarted waits for the next activity that the application starts, because a receiver
		// has no activity of its own.
		assertEquals(AlarmShowActivity.class.getName(), ScreenSteps.awaitStarted(screens).getComponent().getClassName());
	}

	/** A phone book entry calls its number; in view-only mode it opens its detail page. */
	@Test
	public void phoneBookCallsAnEntry() throws Exception {
		set("TELEPHONE_BOOK_ENABLED", "true");
		set("TELEPHONEBOOK_DEFINITION", "<Telephonebook><TelephonebookEntry name=\"Dispatch\" number=\"+4930555\"/></Telephonebook>");
		// Without a resolvable activity for the dial intent, no call intent would be recorded for
		// the entry.
		shadowOf(screens.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:+4930555")),
				new android.content.pm.ResolveInfo());
		Activity more = more(screens);
		TelephonebookActivity book = press(screens, more, screens.app.getString(R.string.lbl_toolbox_telephonebook), TelephonebookActivity.class);
		press(book, "Dispatch");
		// In normal mode a tap on an entry dials its number.
		assertEquals("tel:+4930555", started(book).getDataString());

		set("TELEPHONE_BOOK_VIEW_ONLY", "true");
		// The view-only preference was written after the book opened; this second tap on the same
		// screen now opens the detail page instead of dialing.
		press(book, "Dispatch");
		TelephoneDetailPage page = screens.follow(book, TelephoneDetailPage.class);
		assertTrue(shows(page, "+4930555"));
	}

	/** A configured app starts through its launch intent; a password-protected one is refused for a wrong password. */
	@Test
	public void externalAppStartsAndItsPasswordIsChecked() throws Exception {
		set("EXTERNAL_APPS_MODUL_ENABLED", "true");
		set("EXTERNAL_APPS_DEFINITION", "<ExternalAppsDefinitionList><ExternalAppsDefinition name=\"Maps\"><PackageName>com.example.maps</PackageName>"
				+ "</ExternalAppsDefinition><ExternalAppsDefinition name=\"Office\" password=\"42\"><PackageName>com.example.maps</PackageName>"
				+ "</ExternalAppsDefinition></ExternalAppsDefinitionList>");
		// Registers the package with a MAIN/LAUNCHER filter so that a launch intent can be found
		// for com.example.maps.
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
		shadowOf(screens.app.getPackageManager()).addActivityIfNotPresent(maps);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(screens.app.getPackageManager()).addIntentFilterForActivity(maps, launcher);
		Activity apps = press(screens, more(screens), screens.app.getString(R.string.lbl_external_apps), ExternalAppsActivity.class);
		press(apps, "Maps");
		// The started intent's component is the launcher activity registered above.
		assertEquals(maps, started(apps).getComponent());

		press(apps, "Office");
		// Both definitions name the same package, but "Office" has password 42, so entering 41 is
		// refused.
		ScreenSteps.enterInDialog("41");
		assertTrue(ScreenSteps.dialogShows(apps.getString(R.string.lbl_activity_start_protection_failure)));
		// After the refusal no further start is recorded for apps.
		assertNull(started(apps));
	}

	/**
	 * Entries naming the app's own screens: one with a placeholder is resolved on its way (the extras screen shows
	 * the vehicle's plate), one tells that an app is missing; the menu's package list lists the installed apps and sends
	 * them to the support.
	 */
	@Test
	public void externalAppScreensResolveExtrasAndListPackages() throws Exception {
		// Entries use the package of ExternalAppsActivity as a class-name prefix, so they point at
		// the app's own screens.
		String own = "<ObvitixClassName>" + ExternalAppsActivity.class.getPackage().getName() + ".";
		set("EXTERNAL_APPS_MODUL_ENABLED", "true");
		set("EXTERNAL_APPS_PACKAGE_NAME_VIEWER_ENABLED", "true");
		set("EXTERNAL_APPS_DEFINITION", "<ExternalAppsDefinitionList><ExternalAppsDefinition name=\"Extras\">" + own
				+ "IntentExtraDisplayActivity</ObvitixClassName><Additionals><Additional key=\"PLATE\" value=\"{Vehicle.number_plate}\"/>"
				+ "</Additionals></ExternalAppsDefinition><ExternalAppsDefinition name=\"Missing\">" + own + "AppNotInstalledActivity"
				+ "</ObvitixClassName><Additionals><Additional key=\"EXTRA_APP_NAME\" value=\"Scanner\"/></Additionals>"
				+ "</ExternalAppsDefinition></ExternalAppsDefinitionList>");
		// Installs a package so that the package-name viewer has something to list.
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.example.maps";
		maps.applicationInfo = new ApplicationInfo();
		maps.applicationInfo.packageName = maps.packageName;
		shadowOf(screens.app.getPackageManager()).installPackage(maps);
		Activity apps = press(screens, more(screens), screens.app.getString(R.string.lbl_external_apps), ExternalAppsActivity.class);
		press(apps, "Extras");
		// The start screen resolves {Vehicle.number_plate} (here AB-C-1) and then starts the named
		// screen with the resolved extras.
		StartExternalAppWithAdditionalsActivity start = screens.follow(apps, StartExternalAppWithAdditionalsActivity.class);
		IntentExtraDisplayActivity extras = ScreenSteps.next(screens, start, IntentExtraDisplayActivity.class);
		// The extras screen shows each extra as key, colon, value and then a newline.
		assertTrue(shows(extras, "PLATE: AB-C-1\n"));

		press(apps, "Missing");
		AppNotInstalledActivity missing = screens.follow(apps, AppNotInstalledActivity.class);
		// The missing-app screen builds its message from the EXTRA_APP_NAME extra.
		assertTrue(shows(missing, "The app Scanner is not installed."));

		// The package list is reached through this context-menu item, enabled by
		// EXTERNAL_APPS_PACKAGE_NAME_VIEWER_ENABLED.
		shadowOf(apps).clickMenuItem(R.id.context_menu_external_apps_package_names);
		PackageNameViewerActivity packages = screens.follow(apps, PackageNameViewerActivity.class);
		assertTrue(shows(packages, "com.example.maps"));
		packages.onSendButtonClick(null);
		// Sending has to produce a message that matches both "ev" and "PackageNames.txt".
		assertTrue(screens.awaitSent("ev", "PackageNames.txt") != null);
	}

	/** The reminder alarm of a task (due within its two-day reminder) shows it on the reminder screen; "remind later" snoozes it. */
	@Test
	@Settings({"TASK_MODUL_ENABLED=true", "TASK_SNOOZE_TIMES=<SnoozeTimes><Duration>900000</Duration></SnoozeTimes>",
			"TASK_DEFINITION=<TaskDefinitionList><TaskDefinition><Name>Check tyres</Name><Type>Vehicle</Type><Job/>"
			+ "<Reminder duration=\"172800000\"/><TaskPlanningAlgo><WeeklyTaskPlanningAlgo time=\"08:00:00\" intervall=\"1\"><Days>"
			+ "<WeekDay>Mo</WeekDay><WeekDay>Tu</WeekDay><WeekDay>We</WeekDay><WeekDay>Th</WeekDay><WeekDay>Fr</WeekDay><WeekDay>Sa</WeekDay>"
			+ "<WeekDay>Su</WeekDay></Days></WeeklyTaskPlanningAlgo></TaskPlanningAlgo></TaskDefinition></TaskDefinitionList>"})
	public void dueTaskIsRemindedAndSnoozed() throws Exception {
		screens.startWork(""); // with no action (not at work) the service counts the truck as driving and snoozes reminders
		// The reminder duration of 172800000 ms is two days, and the planner's daily 08:00 task
		// falls within it, so a reminder alarm gets scheduled.
		AlarmManager alarmManager = (AlarmManager) screens.app.getSystemService(Context.ALARM_SERVICE);
		Intent reminderAlarm = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			// The task's reminder alarm is recognized by its "Task" extra; if several match, the
			// last one is kept.
			if (shadowOf(alarm.operation).getSavedIntent().hasExtra("Task")) {
				reminderAlarm = shadowOf(alarm.operation).getSavedIntent();
			}
		}
		new TaskAlarmReveiver().onReceive(screens.app, reminderAlarm);
		Intent shown = ScreenSteps.awaitStarted(screens);
		assertEquals(TaskReminderActivity.class.getName(), shown.getComponent().getClassName());
		TaskReminderActivity reminder = screens.open(TaskReminderActivity.class, shown);
		assertTrue(shows(reminder, "Check tyres"));
		press(reminder, reminder.getString(R.string.lbl_reminder_remind_later_in));
		// The single snooze time of 900000 ms is fifteen minutes, and the dialog lists it as "0:15
		// h".
		SignedInScreens.clickInDialog("0:15 h");
		assertTrue(reminder.isFinishing());
		boolean snoozed = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			Intent fires = shadowOf(alarm.operation).getSavedIntent();
			// A snooze counts as a TaskAlarmReveiver alarm without a "Task" extra; |= keeps the
			// result true once any alarm matches.
			snoozed |= TaskAlarmReveiver.class.getName().equals(fires.getComponent().getClassName()) && !fires.hasExtra("Task");
		}
		assertTrue(snoozed);
	}

	/** A planned task is listed; tapping it opens its details. */
	@Test
	@Settings({"TASK_MODUL_ENABLED=true", "TASK_DEFINITION=<TaskDefinitionList><TaskDefinition><Name>Check oil</Name><Type>Vehicle</Type><Job/>"
			+ "<TaskPlanningAlgo><WeeklyTaskPlanningAlgo time=\"08:00:00\" intervall=\"1\"><Days><WeekDay>Mo</WeekDay><WeekDay>Tu</WeekDay>"
			+ "<WeekDay>We</WeekDay><WeekDay>Th</WeekDay><WeekDay>Fr</WeekDay><WeekDay>Sa</WeekDay><WeekDay>Su</WeekDay></Days></WeeklyTaskPlanningAlgo>"
			+ "</TaskPlanningAlgo></TaskDefinition></TaskDefinitionList>"})
	public void taskIsListedAndOpensItsDetails() throws Exception {
		TaskOverviewActivity tasks = press(screens, more(screens), screens.app.getString(R.string.tasks), TaskOverviewActivity.class);
		press(tasks, "Check oil");
		TaskDetailsActivity details = screens.follow(tasks, TaskDetailsActivity.class);
		// The screen's full text is passed as the failure message, so a failing run shows what the
		// details page actually showed.
		assertTrue(ScreenSteps.text(details), ScreenSteps.text(details).contains("Check oil"));
	}
}
