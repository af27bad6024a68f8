package de.obvitix.mobile.android.spedionapp.service.task.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.ui.task.TaskReminderActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * BroadcastReceiver for the task reminder alarms (the reminder of a task in extra "Task", and the
 * snooze alarm of the TaskReminderActivity without a task). Shows the TaskReminderActivity; while
 * driving, unless TASK_SHOW_NOTIFICATION_WHILE_DRIVING is set, the reminder is snoozed.
 */
public class TaskAlarmReveiver extends BroadcastReceiver {

	/**
	 * 60 * 1000 = one minute.
	 */
	private static final long SNOOZE_WHILE_DRIVING = 60 * 1000;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final ContextWrapper contextWrapper = new ContextWrapper(context);
		final Task task = (Task) intent.getSerializableExtra("Task");
		if (!showTaskReminderActivityOrSnooze(contextWrapper, task)) {
			TaskReminderActivity.setSnoozeForTask(SNOOZE_WHILE_DRIVING, contextWrapper, "driving");
		}
	}

	/**
	 * @return false when the reminder must not be shown now (driving); the caller snoozes it then
	 */
	public static boolean showTaskReminderActivityOrSnooze(final ContextWrapper context, final Task task) {
		final ContextWrapper service = DataProcessingService.getDataprocessingContextWrapper();
		if (service instanceof IDataProcessingServiceInterface && ((IDataProcessingServiceInterface) service).isDriving()
				&& !PrefsHelper.loadBooleanPref(context, "TASK_SHOW_NOTIFICATION_WHILE_DRIVING")) {
			LogEx.v("Task reminder not shown while driving");
			return false;
		}
		startTaskReminderActivity(context, task);
		return true;
	}

	/**
	 * A null task shows all tasks whose reminder time has come.
	 */
	public static void startTaskReminderActivity(final ContextWrapper context, final Task task) {
		final Intent intent = new Intent(context, TaskReminderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (task != null) {
			intent.putExtra("Task", task);
		}
		context.startActivity(intent);
	}
}
