/*
 * Reuses the task overview list to show only the tasks whose reminder time has passed, in a layout
 * with close and snooze buttons. Each incoming task list is filtered. If no task is left, the
 * sound stops and the activity finishes. Otherwise it shows those tasks, decides whether the user
 * may close it, and plays an alarm sound once unless muted. A task passed in the launching or a
 * new intent is marked REMINDER_HAPPEND and sent for processing. Snoozing schedules a broadcast to
 * TaskAlarmReveiver through AlarmManager and finishes; back and home do nothing while closing is
 * not allowed.
 */
package de.obvitix.mobile.android.spedionapp.ui.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TaskListGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TaskProcessProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.model.task.TaskProcessInfo;
import de.obvitix.mobile.android.spedionapp.model.task.reminder.SnoozeTimes;
import de.obvitix.mobile.android.spedionapp.service.task.reminder.TaskAlarmReveiver;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.collection.IPredicate;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;

import java.util.ArrayList;
import java.util.Date;

public class TaskReminderActivity extends TaskOverviewActivity {

	private MediaPlayer mediaPlayer;
	private boolean isCloseableByUser = false;

	private SnoozeTimes snoozeTimes;

	private void checkReminder(Task task) {
		// if this Intent carries a Task, its reminder is marked as happened
		if (task != null) {

			LogEx.v("Update Task " + task.getId());
			task.setTaskProcessInfo(TaskProcessInfo.REMINDER_HAPPEND);
			process(new TaskProcessProcessBundle(task).buildBundle());
		}
	}

	private static AlarmManager getAlarmManager(ContextWrapper contextWrapper) {
		return (AlarmManager) contextWrapper.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Uses the same "Task" extra key that the overview puts on row clicks; when the extra is
	 * absent this returns null, which checkReminder ignores.
	 */
	private Task getTaskFromIntent(Intent intent) {
		return (Task) intent.getSerializableExtra("Task"); // TODO: Key to resource
	}

	/**
	 * The fixed request code 511 and FLAG_UPDATE_CURRENT give the same PendingIntent on every
	 * call, so a new snooze replaces a pending alarm set through it instead of adding a second
	 * one.
	 */
	public static PendingIntent getTaskIntent(ContextWrapper contextWrapper) {
		return PendingIntent.getBroadcast(contextWrapper, 511, new Intent(contextWrapper, TaskAlarmReveiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void playSound() {
		PowerManagerHelper.acquireFullLock(this, 15000);

		// Keeps the screen on and dismisses the keyguard so the reminder is visible on a locked
		// device.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		mediaPlayer = new MediaPlayer();
		// Plays on the alarm stream, so the alarm volume setting applies rather than the media
		// volume.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		try {
			mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/2131755010"));
			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
		} catch(Exception ex) {
			LogEx.e(ex);
		}
	}

	private void setCloseButton() {
		if (isCloseableByUser) {
			findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.buttonClose).setVisibility(View.GONE);
		}
	}

	/**
	 * duration is added to the current wall-clock time in ms. Example: 900000 wakes the device 15
	 * minutes later and logs source plus " - Snooze for " and Duration's HH:mm text.
	 */
	public static void setSnoozeForTask(long duration, ContextWrapper contextWrapper, String source) {
		PendingIntent pi = getTaskIntent(contextWrapper);
		AlarmManager am = getAlarmManager(contextWrapper);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, pi);

		String log = source + " - Snooze for " + (new Duration(duration)).toHHmmString();
		writeLog(log);
    }

    private void stopSound() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Clearing the field lets a later reminder update play sound again and makes repeated
			// calls harmless.
			mediaPlayer = null;
		}
	}

	/**
	 * Writes to both the regular log and TaskLog.txt under /Logs/.
	 */
	public static void writeLog(String log) {
		LogEx.v(log);
		LogFileWriter.writeLargeLog(log, "/Logs/", "TaskLog.txt");
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_task_reminder);
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed while any shown task forbids closing.
		if (isCloseableByUser) {
			super.onBackPressed();
		}
	}

	public void onCloseClick(View view) {
		// Finishes without scheduling an alarm, unlike a snooze choice.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The overview's onCreate calls the overridden setContentView and builds the list, so the
		// views looked up below exist after this call.
		super.onCreate(savedInstanceState);

		writeLog("TaskReminderActivity - onCreate");
		LogEx.v("onCreate");
		// isCloseableByUser is still false here, so the close button stays hidden until a filtered
		// task list arrives.
		setCloseButton();

		checkReminder(getTaskFromIntent(getIntent()));
		findViewById(R.id.reminder_container).setVisibility(View.VISIBLE);

		// Snooze durations come from preferences; setSnoozeButton hides the snooze button when
		// there are none.
		snoozeTimes = SnoozeTimes.loadFromPrefs(this);
		setSnoozeButton();

    }

	/**
	 * The overview's onCreate sets its layout; the reminder shows the same list in its own layout,
	 * which adds the close and snooze buttons.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Ignores layoutResID and always uses the reminder layout.
		super.setContentView(R.layout.layout_task_reminder_activity);
	}

	@Override
	public void onDestroy() {
		stopSound();
		super.onDestroy();
	}

	@Override
	public void onHomeClick() {
		if (isCloseableByUser) {
			super.onHomeClick();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reloads the list and marks any task it carries, the same way onCreate
		// handles the launching intent.
		super.onNewIntent(intent);
		LogEx.v("update " + intent);
		get(new TaskListGetBundle().buildBundle());
		checkReminder(getTaskFromIntent(intent));
	}

	public void onRemindLaterClick(View view) {

		SingleChoiceDialog remindLaterDialog = new SingleChoiceDialog();
		for(Long duration: snoozeTimes.getDurationList()) {
			// Each choice is labelled in hours and minutes, and its Long duration is stored as the
			// item value.
			remindLaterDialog.addItem(DateUtilities.durationToHourAndMinuteString(duration),  duration);
		}
		remindLaterDialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
			@Override
			public void onChoice(String keyName, Object value) {
				String source = "User";
				// value is the Long stored by addItem, unboxed as the snooze length in ms.
				TaskReminderActivity.setSnoozeForTask((long) value, TaskReminderActivity.this, source );
				TaskReminderActivity.this.finish();
			}

			@Override
			public void onClick(String keyName, Object value) {
			}

			@Override
			public void onSingleChoiceDialogBackPressed() {
			}
		});
		remindLaterDialog.getDialog(this, getString(R.string.lbl_reminder_remind_later_in), false, true).show();
	}

	protected void setSnoozeButton() {
		// The snooze button is hidden both when the preferences gave no object and when they gave
		// an empty list.
		if (snoozeTimes == null || snoozeTimes.getDurationList().size() == 0) {
			findViewById(R.id.buttonSnooze).setVisibility(View.GONE);
		}else {
			findViewById(R.id.buttonSnooze).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A task is due for display once its next due date minus the reminder duration is reached.
	 * Example: due at time T with reminder duration 1800000 means it shows from T minus 1800000 ms
	 * onward; without a reminder it shows from T. Automatic tasks are never shown.
	 */
	@Override
	protected void updateTaskList(ArrayList<Task> allowedTaskList) {

		// Nur die Aufgaben mit erfüllter Erinnerung anzeigen
		ArrayList<Task> reminderTaskList = new ArrayList<>();
		Date actualDate = DateUtilities.getActDateTime();
		for(Task task: allowedTaskList) {
			long compareTime = task.getNextDueDate().getTime();
			if (task.getDefinition().getReminder() != null) {
				compareTime -= task.getDefinition().getReminder().getDuration();
			}
			if (!task.isAutomaticTask() && compareTime <= actualDate.getTime()) {
				reminderTaskList.add(task);
			}
		}

		if (reminderTaskList.size() > 0) {

			// Only the due tasks reach the base list; the base class still drops background tasks
			// among them.
			super.updateTaskList(reminderTaskList);


			// Closing is allowed only if no shown task has a reminder that forbids it; tasks
			// without a definition or reminder never block closing.
			isCloseableByUser = !CollectionHelper.IsTrueForAny(reminderTaskList, new IPredicate<Task>() {
				@Override
				public boolean apply(Task task) {
					return task.getDefinition() != null && task.getDefinition().getReminder() != null && !task.getDefinition().getReminder().isReminderCloseableByUser();
				}
			});

			setCloseButton();
			// Sound starts only when no player exists, so repeated list updates do not restart or
			// stack sounds.
			if (mediaPlayer == null) {
				StringBuilder taskNames= new StringBuilder();
				boolean muteAnyTask = false;
				for(Task t : reminderTaskList) {
					taskNames.append(t.getDefinition().getName() + ";");
					muteAnyTask = muteAnyTask || t.getDefinition().isMuteNotificationSound();
				}
				// A single muted task, or the silent-mode setting, silences the whole batch; the
				// task names are logged either way.
				if (!isActionWithSilentModeEnabled() && !muteAnyTask) {
					writeLog("TaskReminderActivity - playSound for Tasks: " + taskNames.toString());
					playSound();
				}else {
					writeLog("TaskReminderActivity - Sound is disabled for Tasks: " + taskNames.toString());
				}
			}
		} else {
			// No task is due any more, so the reminder stops its sound and closes itself.
			writeLog("TaskReminderActivity - all done - finish");
			stopSound();
			finish();
		}
	}


} // class TaskReminderActivity
