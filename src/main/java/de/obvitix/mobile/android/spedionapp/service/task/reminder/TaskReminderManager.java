/*
 * Keeps a single Android alarm pending for the active task whose next remind time is earliest, and
 * cancels every reminder alarm when no task qualifies. start() and checkAlarms() both run
 * setNextAlarm: start() also considers tasks whose reminder already fired, while checkAlarms()
 * skips them. stop() cancels everything. Automatic tasks get a service PendingIntent, and other
 * tasks get a broadcast to TaskAlarmReveiver that carries the task. An overdue user task is handed
 * to the receiver at once, or re-armed one minute later. The chosen task stays in
 * taskToRemindNext, where getNextTask reads it.
 */
package de.obvitix.mobile.android.spedionapp.service.task.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.AutomaticTaskAlarmReceiverService;
import de.obvitix.mobile.android.spedionapp.service.task.TaskListManager;
import de.obvitix.mobile.android.spedionapp.ui.task.TaskReminderActivity;
import de.obvitix.mobile.android.spedionapp.util.AlarmHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Date;

public class TaskReminderManager {
    private final TaskListManager taskListManager;
    private final ContextWrapper context;
    private Task taskToRemindNext;


    /**
     * Request code shared by the broadcast and service PendingIntents. The cancel methods rebuild
     * intents with the same code and component, so AlarmManager.cancel matches the alarms set
     * here.
     */
    private static final int TASK_REMINDER_ALARM_ID = 786249;


    public TaskReminderManager(Handler handler, TaskListManager taskListManager, ContextWrapper context) {
        this.taskListManager = taskListManager;
        this.context = context;
    }

    private AlarmManager getAlarmManager(ContextWrapper context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getTaskIntent(ContextWrapper context, Task task) {

        Intent i = new Intent(context, TaskAlarmReveiver.class);
        i.putExtra("Task", task);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras with this
        // task, so a new user-task alarm replaces the earlier one instead of adding a second.
        return PendingIntent.getBroadcast(context, TASK_REMINDER_ALARM_ID, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Picks the task with the smallest remind time. With remind times 10:05 and 10:00 it picks the
     * 10:00 task. Because the comparison is a strict >, equal times keep the task that comes first
     * in the active list.
     */
    private void setNextAlarm(boolean alwaysSetTask) {
        writeLog("TaskReminderManager - search next alarm - fireOld=" + alwaysSetTask);

        // get next task to remind
        ArrayList<Task> list = taskListManager.getActiveTasks();
        // Reset before searching, so a task chosen on an earlier call is not kept when nothing
        // qualifies now.
        taskToRemindNext = null;
        for (Task task : list) {
            if (task.getNextRemindTime() != null && (alwaysSetTask || !task.isReminderAlreadyFired())) {
                if (taskToRemindNext == null || taskToRemindNext.getNextRemindTime().getTime() > task.getNextRemindTime().getTime()) {
                    taskToRemindNext = task;
                }
            }
        }

            if (taskToRemindNext != null) {
                // set alarm for next task
                if (alwaysSetTask || !taskToRemindNext.isReminderAlreadyFired()) {
                    writeLog("TaskReminderManager - taskToRemindNext:\n" + taskToRemindNext.toString());
                    // Automatic tasks always go to the service at their remind time, even if that
                    // time is already past; only user tasks get the overdue branch.
                    if (taskToRemindNext.isAutomaticTask()) {
                        // alarm service
                        Intent intent = new Intent(this.context, AutomaticTaskAlarmReceiverService.class);
                        PendingIntent pi = PendingIntent.getService(context, TASK_REMINDER_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmHelper.setAlarm(context, AlarmManager.RTC_WAKEUP, pi, taskToRemindNext.getNextRemindTime().getTime(), AutomaticTaskAlarmReceiverService.class.toString());
                        writeLog("TaskReminderManager - Automatic Task Alarm set : " + taskToRemindNext.getId() + " - " + taskToRemindNext.getDefinition().getName() + " - " + taskToRemindNext.getNextDueDate());
                    } else {
                        if (taskToRemindNext.isReminderOverdue()) {
                            // already over due -> fire now
                            writeLog("TaskReminderManager - Alarm reminder overdue : " + taskToRemindNext.getId() + " - " + taskToRemindNext.getDefinition().getName() + " - " + taskToRemindNext.getNextDueDate());
                            // When this returns false, the same task broadcast is armed 60000 ms
                            // from now, so at 10:00:00 it fires again at 10:01:00.
                            if (!TaskAlarmReveiver.showTaskReminderActivityOrSnooze(this.context, taskToRemindNext)) {
                                // snooze
                                PendingIntent pi = getTaskIntent(context, taskToRemindNext);
                                getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, DateUtilities.add(new Date(), 60000).getTime(), pi);
                            }
                        } else {
                            // alarm receiver
                            PendingIntent pi = getTaskIntent(context, taskToRemindNext);
                            // fire at RemindeDate
                            getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, taskToRemindNext.getNextRemindTime().getTime(), pi);
                            writeLog("TaskReminderManager - Task Alarm set : " + taskToRemindNext.getId() + " - " + taskToRemindNext.getDefinition().getName() + " - " + taskToRemindNext.getNextDueDate());
                        }
                    }
                    // Returning here skips the cancelAlarms at the end, which runs only when no
                    // alarm was scheduled.
                    return;
                } else {
                    writeLog("TaskReminderManager - Alarm is already fired " + taskToRemindNext.getId() + " - " + taskToRemindNext.getDefinition().getName() + " - " + DateUtilities.toString(taskToRemindNext.getNextRemindTime()));
                }
            }
            // Cleared so that getNextTask reports null when no alarm was set.
            taskToRemindNext = null;
        // Reached when the active list is empty or no task has a remind time, so taskToRemindNext
        // is null here.
        writeLog("TaskReminderManager - no next task found -> cancel alarms");
        cancelAlarms();
    }

    /**
     * Clears the user-task broadcast, the automatic-task service alarm and any snooze alarm
     * created by TaskReminderActivity. It can run while tasks are still active.
     */
    public void cancelAlarms() {
        cancelUserTaskAlarm();
        cancelAutomaticTaskAlarm();
        cancelSnoozes();
        LogEx.v("Cancelled alarms. next: " + getAlarmManager(context).getNextAlarmClock());
    }

    /**
     * Cancels only when there are no active tasks. It never schedules anything, so a non-empty
     * list leaves current alarms as they are.
     */
    public void cancelAlarmsIfNoActiveTask() {
        ArrayList<Task> list = taskListManager.getActiveTasks();
        if(list.isEmpty()) {
            cancelAlarms();
        }
    }

    protected void cancelAutomaticTaskAlarm() {
        AlarmManager am = getAlarmManager(context);
        Intent intent = new Intent(this.context, AutomaticTaskAlarmReceiverService.class);
        // must match the service PendingIntent used when the alarm was set
        PendingIntent pi = PendingIntent.getService(context, TASK_REMINDER_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    protected void cancelSnoozes() {
        // Can cancel only if TaskReminderActivity.getTaskIntent builds the same intent it used for
        // the snooze.
        getAlarmManager(context).cancel(TaskReminderActivity.getTaskIntent(context));
    }

    protected void cancelUserTaskAlarm() {
        AlarmManager am = getAlarmManager(context);
        Intent intent = new Intent(this.context, TaskAlarmReveiver.class);
        // Extras are not part of PendingIntent matching, so this task-less intent still matches
        // the one from getTaskIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context, TASK_REMINDER_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    public void checkAlarms() {
        // Passes false so that reminders which already fired are not scheduled again.
        setNextAlarm(false);
    }

    /**
     * Null when nothing was scheduled on the last search.
     */
    public Task getNextTask() {
        return taskToRemindNext;
    }

    public void start() {
        writeLog("Start TaskReminderManager");
        setNextAlarm(true);
    }

    public void stop() {
        writeLog("Stop TaskReminderManager");
        cancelAlarms();
    }

    protected void writeLog(final String message) {
        LogEx.v(message);
        // Each message also goes to TaskLog.txt under /Logs/ as well as the verbose log.
        LogFileWriter.writeLargeLog(message, "/Logs/", "TaskLog.txt");
    }
}
