package de.obvitix.mobile.android.spedionapp.model.task.restful.msgs;

import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintionType;

import org.simpleframework.xml.Root;

/**
 * The execution info of a vehicle task: id is the vehicle's Id, name the task definition's name.
 */
@Root(name = "VehicleBasedTaskExecutionInfo", strict = false)
public class VehicleBasedTaskExecutionInfo extends TaskExecutionInfo {

	private static final long serialVersionUID = 3858612300754148836L;

	public VehicleBasedTaskExecutionInfo() {
	}

	public VehicleBasedTaskExecutionInfo(int id, String name) {
		setId(id);
		setName(name);
	}

	@Override
	public TaskDefintionType getType() {
		return TaskDefintionType.Vehicle;
	}
}
