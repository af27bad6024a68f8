package de.obvitix.mobile.android.spedionapp.service.task.storage;

import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintion;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskExecutionInfoList;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskUpdateType;

import java.util.Date;

/**
 * Remembers when each task (definition and owner) was executed last.
 */
public interface ITaskStorage {

	/**
	 * Loads the stored execution times.
	 */
	void init();

	/**
	 * @return the last execution time, or null when the task was never executed
	 */
	Date getLastExecutionTime(TaskDefintion td);

	void setLastExecutionTime(TaskDefintion td, Date executionTime, TaskUpdateType updateType);

	boolean wasTaskExecutedBefore(TaskDefintion task);

	/**
	 * Forgets all execution times.
	 */
	void reset();

	/**
	 * Replaces all execution times by those of the list (as the server knows them).
	 */
	void reset(TaskExecutionInfoList infoList);
}
