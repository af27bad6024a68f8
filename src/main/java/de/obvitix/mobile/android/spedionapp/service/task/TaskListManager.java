/*
 * Builds and maintains the in-memory list of currently active tasks from the task definitions
 * stored in preferences. init rebuilds the list, giving each task an owner (driver or vehicle), an
 * id, due dates and a next reminder date from the last execution times kept in ITaskStorage.
 * reminderHappend and setTaskDone look up the stored instance by id and recompute its dates.
 * setTaskDone also records the execution, notifies the registered listeners and drops tasks with
 * no further due date. The list is re-sorted after init and after each setTaskDone.
 */
package de.obvitix.mobile.android.spedionapp.service.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.task.ITaskUpdateListener;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.model.task.TaskDefinitionList;
import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintion;
import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintionType;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskUpdateType;
import de.obvitix.mobile.android.spedionapp.service.task.storage.ITaskStorage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class TaskListManager {

    private final ITaskStorage taskStorage;
    private final ContextWrapper context;
    /**
     * Registration ignores duplicates, so each listener receives a given update once.
     */
    private final ArrayList<ITaskUpdateListener> updateListener = new ArrayList<ITaskUpdateListener>();
    /**
     * Kept sorted by Task's natural ordering after init and setTaskDone, so getFirstTask returns
     * the first element of that order.
     */
    private final ArrayList<Task> activTasks = new ArrayList<Task>();

    public TaskListManager(ITaskStorage taskStorage, ContextWrapper context) {
        this.taskStorage = taskStorage;
        this.context = context;
    }

    /**
     * Matches by id alone and returns the instance held in the list, so callers may pass any Task
     * object with the same id.
     */
    private Task findTaskInActivTask(Task task) {
        LogEx.v("findTask: " + task.getDefinition().getName() + " id:" + task.getId());

        for (Task t : activTasks) {
            LogEx.v("findTask: activTasks id:" + t.getId());
            if (t.getId() == task.getId()) {
                return t;
            }
        }
        return null;
    }

    private TaskDefinitionList getTaskDefintionList() {
        return TaskDefinitionList.loadFromPrefs(context);
    }

    /**
     * Only Driver and Vehicle definitions get an owner here; for any other type the owner is left
     * as it was, and init skips tasks whose owner is null.
     */
    private void setOwner(Task t) {
        if (t.getDefinition().getType() == TaskDefintionType.Driver) {
            t.getDefinition().setOwner(Driver.loadFromPreference(context));
        } else if (t.getDefinition().getType() == TaskDefintionType.Vehicle) {
            t.getDefinition().setOwner(Vehicle.loadFromPreference(context));
        }
    }

    public void addUpdateListener(ITaskUpdateListener iTaskUpdateListener) {
        if (!this.updateListener.contains(iTaskUpdateListener)) {
            this.updateListener.add(iTaskUpdateListener);
        }
    }

    public ArrayList<Task> getActiveTasks() {
        // Returns the internal list itself, so changes made by a caller affect this manager
        // directly.
        return activTasks;
    }

    public Task getFirstTask() {
        return activTasks.size() > 0 ? activTasks.get(0) : null;
    }

    public void init(boolean initializalLoad) {
        // Storage is initialised before the list is rebuilt, because the loop below reads last
        // execution times from it.
        this.taskStorage.init();
        this.activTasks.clear();

        TaskDefinitionList activDefs = getTaskDefintionList();
        if (activDefs != null && activDefs.getTaskDefiontions() != null) {
            Date d = DateUtilities.getActDateTime();

            for (TaskDefintion def : activDefs.getTaskDefiontions()) {
                if (def.isTaskCurrentlyActive()) {
                    Task t = new Task();
                    t.setDefinition(def);
                    setOwner(t);

                    if (t.getDefinition().getOwner() != null) {
                        // The id comes from the definition name and owner ID, e.g. name "Check"
                        // with owner ID 7 hashes the string "Check_7", so the same task gets the
                        // same id on every init and lookups by id keep working.
                        t.setId((def.getName() + "_" + t.getDefinition().getOwner().getID()).hashCode());

                        Date lastDate = this.taskStorage.getLastExecutionTime(def);

                        t.calcAndSetDueDate(lastDate, d, this.taskStorage.wasTaskExecutedBefore(def));
                        t.calcAndSetNextRemindDate(d, true, true);

                        // Tasks without any due date are left out of the active list.
                        if (t.getDueDateList() != null && t.getDueDateList().size() > 0) {
                            // On a reload, an overdue manual task is marked as already reminded,
                            // while an overdue automatic task is marked as not yet reminded; on
                            // the initial load the flag is left as it was.
                            if (!initializalLoad) {
                                if (t.isOverdue()) {
                                    if (t.isAutomaticTask()) {
                                        t.setReminderAlreadyFired(false);
                                    } else {
                                        t.setReminderAlreadyFired(true);
                                    }
                                }
                            }
                            this.activTasks.add(t);
                        }
                    }
                }
            }

            Collections.sort(this.activTasks);
            // The log line is written only when definitions were loaded; with no definitions the
            // list is simply left empty.
            writeLog("TaskListManager init done. NrTasks=" + this.activTasks.size());
        }
    }

    public void notifyUpdateListener(Task t) {
        for (ITaskUpdateListener l : updateListener) {
            l.onTaskUpdate(t);
        }
    }

    public void reminderHappend(Task t) {
        Task tReal = findTaskInActivTask(t);
        if (tReal != null) {
            Date old = tReal.getNextRemindTime();
            tReal.calcAndSetNextRemindDate(DateUtilities.getActDateTime(), true, false);
            Date newDate = tReal.getNextRemindTime();
            // The task is marked as fired when the recomputed reminder equals the old one or lies
            // in the past, e.g. old 10:00 and new 10:00 gives true, while a new 11:00 still ahead
            // gives false. A null old or new time also gives false.
            if (old != null && newDate != null && (old.equals(newDate) || newDate.getTime() < System.currentTimeMillis())) {
                tReal.setReminderAlreadyFired(true);
            } else {
                tReal.setReminderAlreadyFired(false);
            }
        }
    }

    public void removeUpdateListener(ITaskUpdateListener iTaskUpdateListener) {
        if (this.updateListener.contains(iTaskUpdateListener)) {
            this.updateListener.remove(iTaskUpdateListener);
        }
    }

    public void setTaskDone(Task t, TaskUpdateType updateType) {
        Task tReal = findTaskInActivTask(t);
        LogEx.v("SetTaskAsDone:" + tReal);
        if (tReal != null) {
            tReal.setReminderAlreadyFired(false);
            Date d = DateUtilities.getActDateTime();
            // The execution is recorded against the first due date, not the current time, and the
            // due dates are then recomputed from that same date.
            this.taskStorage.setLastExecutionTime(tReal.getDefinition(), tReal.getDueDateList().getFirst(), updateType);
            tReal.calcAndSetDueDate(tReal.getDueDateList().getFirst(), d, true);
            tReal.calcAndSetNextRemindDate(d, true, false);
            // Listeners are notified before a task that has no next due date is removed, so they
            // still receive that task.
            this.notifyUpdateListener(tReal);

            if (tReal.getNextDueDate() == null) {
                // no next due date defined -> remove task
                LogEx.i("Remove task " + tReal.getDefinition().getDescription() + " from activtask - next due date is null");
                this.activTasks.remove(tReal);
            }
        }
        // Sorting runs even when the task was not found.
        Collections.sort(this.activTasks);
    }

    protected void writeLog(String message) {
        // Appends to TaskLog.txt in the /Logs/ folder through LogFileWriter rather than the
        // regular LogEx log.
        LogFileWriter.writeLargeLog(message, "/Logs/", "TaskLog.txt");
    }

}
