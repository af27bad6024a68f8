package de.obvitix.mobile.android.spedionapp.service.task;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.TaskProcessProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.task.ITaskUpdateListener;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.model.task.TaskProcessInfo;
import de.obvitix.mobile.android.spedionapp.model.task.jobs.IAutomaticTaskJob;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskExecutionInfoList;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskUpdateType;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.IAlarmReciever;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dtoc.IRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.task.reminder.TaskReminderManager;
import de.obvitix.mobile.android.spedionapp.service.task.storage.LocalTaskStorage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Date;

/**
 * The task module in the service: keeps the active tasks of driver and vehicle (TaskListManager),
 * their reminders (TaskReminderManager) and runs the automatic tasks (tachograph downloads) when
 * their alarm (type 114) fires. Every changed task is sent to the clients as an UPDATE.
 */
public class TaskManager implements IServiceWorker, IAlarmReciever, ITaskUpdateListener {

	private final ContextWrapper context;
	private final IDataProcessingServiceInterface dataProcessingService;
	private final IRemoteDownloadManager remoteDownloadManager;
	private final LocalTaskStorage taskStorage;
	private final TaskListManager taskListManager;
	private final TaskReminderManager taskReminderManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable startReminders = new Runnable() {

		@Override
		public void run() {
			taskReminderManager.start();
		}
	};

	/**
	 * The remote download manager may be null (no tachograph download); automatic tasks are then
	 * only marked as done. The main processing logic is not needed by the task module.
	 */
	public TaskManager(final ContextWrapper context, final IDataProcessingServiceInterface dataProcessingService,
			final IRemoteDownloadManager remoteDownloadManager, final IMainProcessingLogic mainProcessingLogic) {
		this.context = context;
		this.dataProcessingService = dataProcessingService;
		this.remoteDownloadManager = remoteDownloadManager;
		this.taskStorage = new LocalTaskStorage(context);
		this.taskListManager = new TaskListManager(this.taskStorage, context);
		this.taskReminderManager = new TaskReminderManager(this.handler, this.taskListManager, context);
	}

	public ArrayList<Task> getActiveTasks() {
		return this.taskListManager.getActiveTasks();
	}

	/**
	 * @return the task whose reminder is set next, or null
	 */
	public Task getNextTask() {
		return this.taskReminderManager.getNextTask();
	}

	/**
	 * Takes the last execution times the server knows (loaded at login) and rebuilds the task list
	 * from them.
	 */
	public void initLastExcectionTimes(final TaskExecutionInfoList taskExecutionInfos) {
		this.taskStorage.reset(taskExecutionInfos);
		this.taskListManager.init(true);
	}

	/**
	 * A task sent by a client: done or deleted by the driver, or its reminder was shown.
	 */
	public void processTask(final Task task) {
		LogEx.v("processTask " + task.getId() + " " + task.getTaskProcessInfo());
		if (task.getTaskProcessInfo() == TaskProcessInfo.TASK_IS_DONE || task.getTaskProcessInfo() == TaskProcessInfo.TASK_IS_DELETED) {
			this.taskListManager.setTaskDone(task, TaskUpdateType.Manual);
		} else if (task.getTaskProcessInfo() == TaskProcessInfo.REMINDER_HAPPEND) {
			this.taskListManager.reminderHappend(task);
			this.onTaskUpdate(task);
		}
		this.taskReminderManager.checkAlarms();
	}

	public void startRemindersDelayed(final int delayInMs) {
		this.handler.removeCallbacks(this.startReminders);
		this.handler.postDelayed(this.startReminders, delayInMs);
	}

	/**
	 * The alarm of the automatic tasks: each overdue automatic task hands its download to the
	 * remote download manager and is marked as done.
	 */
	@Override
	public void OnAlarmRecieved() {
		final Date now = DateUtilities.getActDateTime();
		for (final Task task : new ArrayList<Task>(this.taskListManager.getActiveTasks())) {
			if (task.isAutomaticTask() && task.isOverdue()) {
				final IRemoteDownloadTask downloadTask = ((IAutomaticTaskJob) task.getJob()).getDownloadTask(now, task.getDefinition().getName());
				LogEx.i("Automatic task " + task.getDefinition().getName() + ": " + downloadTask);
				if (downloadTask != null && this.remoteDownloadManager != null) {
					this.remoteDownloadManager.addNewTask(downloadTask);
				}
				this.taskListManager.setTaskDone(task, TaskUpdateType.Automatic);
			}
		}
		this.taskReminderManager.checkAlarms();
	}

	/**
	 * Tells the clients that the task changed.
	 */
	@Override
	public void onTaskUpdate(final Task task) {
		task.setTaskProcessInfo(TaskProcessInfo.UPDATE);
		this.dataProcessingService.sendProcessToCallbacks(new TaskProcessProcessBundle(task).buildBundle(), DataType.TASK);
	}

	@Override
	public boolean isEnabled() {
		return PrefsHelper.loadBooleanPref(this.context, "TASK_MODUL_ENABLED");
	}

	/**
	 * Loads the task list; the reminders start at once when a driver is signed in, otherwise after
	 * the next login (startRemindersDelayed).
	 */
	@Override
	public void start() {
		this.taskListManager.addUpdateListener(this);
		this.taskListManager.init(true);
		if (PrefsHelper.loadBooleanPref(this.context, "SIGNEDIN")) {
			this.taskReminderManager.start();
		}
	}

	@Override
	public void stop() {
		this.handler.removeCallbacks(this.startReminders);
		this.taskReminderManager.stop();
	}

	@Override
	public void dispose() {
		this.taskListManager.removeUpdateListener(this);
	}
}
