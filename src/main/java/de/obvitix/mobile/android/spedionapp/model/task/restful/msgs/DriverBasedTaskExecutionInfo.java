package de.obvitix.mobile.android.spedionapp.model.task.restful.msgs;

import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintionType;

import org.simpleframework.xml.Root;

/**
 * The execution info of a driver task: id is the driver's Id, name the task definition's name.
 */
@Root(name = "DriverBasedTaskExecutionInfo", strict = false)
public class DriverBasedTaskExecutionInfo extends TaskExecutionInfo {

	private static final long serialVersionUID = -6170344926152297521L;

	public DriverBasedTaskExecutionInfo() {
	}

	public DriverBasedTaskExecutionInfo(int id, String name) {
		setId(id);
		setName(name);
	}

	@Override
	public TaskDefintionType getType() {
		return TaskDefintionType.Driver;
	}
}
