/*
 * Records the last execution date of each task definition in a map keyed by TaskStorageIdGenerator
 * ids, and persists it as one object in preferences under "LOCAL_TASK_STORAGE". init() loads the
 * map. Until then it is empty, and any save writes only what is in memory. Each change rewrites
 * the whole map at once. A key may map to null, so a task can be known without having an execution
 * date.
 */
package de.obvitix.mobile.android.spedionapp.service.task.storage;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintion;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskExecutionInfo;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskExecutionInfoList;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskUpdateType;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.Date;
import java.util.HashMap;

public class LocalTaskStorage implements ITaskStorage {
    private final ContextWrapper context;
    private final TaskStorageIdGenerator idGenerator = new TaskStorageIdGenerator();
    private HashMap<String, Date> taskStorage = new HashMap<String, Date>();

    public LocalTaskStorage(ContextWrapper context) {
        this.context = context;
    }

    private void load() {
        try {

            // If loading or the cast throws, the error is only logged and the map keeps its
            // previous contents.
            taskStorage = (HashMap<String, Date>) PrefsHelper.loadObject(this.context, "LOCAL_TASK_STORAGE", null);
            if (taskStorage == null)
                taskStorage = new HashMap<String, Date>();
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    private void save() {
        PrefsHelper.saveObject(this.context, "LOCAL_TASK_STORAGE", taskStorage);
    }

    @Override
    public Date getLastExecutionTime(TaskDefintion td) {
        // Uses the predefined start date as a fallback when the stored date is null.
        return getLastExecutionTime(td, true);
    }

    @Override
    public void init() {
        load();
    }

    @Override
    public void reset() {
        taskStorage.clear();
        save();
    }

    @Override
    public void setLastExecutionTime(TaskDefintion td, Date executionTime, TaskUpdateType updateType) {
        // Overwrites any earlier date for the same id and persists it at once.
        taskStorage.put(idGenerator.getTaskStorageId(td), executionTime);
        save();
    }

    @Override
    public boolean wasTaskExecutedBefore(TaskDefintion task) {
        // No fallback here, so a key stored with a null date counts as never executed.
        return getLastExecutionTime(task, false) != null;
    }

    /**
     * get last execution time. with option to fall back to TaskDefinition.getPredefinedStartDate().
     *
     * @param task                    TaskDefinition
     * @param usePredefinedStartDate  fall back to getPredefinedStartDate()
     * @return last execution date;
     * getPredefinedStartDate() if the stored date is null and usePredefinedStartDate=true;
     * null if no entry exists for the task
     */
    public Date getLastExecutionTime(TaskDefintion task, boolean usePredefinedStartDate) {

        // containsKey tells an absent task, which returns null, apart from a stored null, which
        // may fall back to the predefined start date.
        if (taskStorage.containsKey(idGenerator.getTaskStorageId(task))) {
            Date lastExecution = taskStorage.get(idGenerator.getTaskStorageId(task));
            if (lastExecution == null && usePredefinedStartDate) {
                return task.getPredefinedStartDate();
            } else {
                return lastExecution;
            }
        }
        return null;
    }

    @Override
    public void reset(TaskExecutionInfoList infoList) {
        // reset() already saves the emptied map, so this path writes preferences twice: empty
        // first, then refilled.
        reset();
        for (TaskExecutionInfo info : infoList.getTaskExecutionInfos()) {
            taskStorage.put(idGenerator.getTaskStorageId(info), info.getLastExcecutionDate());
        }
        save();
    }
}
