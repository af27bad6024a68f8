package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Asks for the active tasks; the answer carries them under identifier 1056.
 */
public class TaskListGetBundle extends AbstractGetBundle {

	public TaskListGetBundle() {
		bundleIdentifyer = 1056;
		dataType = DataType.TASK;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * ArrayList.
	 */
	public ArrayList<Task> getTaskList() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (ArrayList<Task>) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putTaskList(ArrayList<Task> value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
