package de.obvitix.mobile.android.spedionapp.service.task.storage;

import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintion;
import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintionType;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskExecutionInfo;

/**
 * Builds the storage key of a task: type, owner id and task name, e.g. "Vehicle_7_Oil". A task
 * definition and the server's execution info of the same task get the same key.
 */
public class TaskStorageIdGenerator {

	/**
	 * The definition must have an owner.
	 */
	public String getTaskStorageId(final TaskDefintion td) {
		return getTaskStorageId(td.getType(), td.getOwner().getID(), td.getName());
	}

	public String getTaskStorageId(final TaskExecutionInfo info) {
		return getTaskStorageId(info.getType(), info.getId(), info.getName());
	}

	private String getTaskStorageId(final TaskDefintionType type, final int ownerId, final String name) {
		return type + "_" + ownerId + "_" + name;
	}
}
