/*
 * Wraps a Task in a process bundle tagged 1046 with data type TASK, stored as serialized bytes in
 * the inherited content field. putTask writes those bytes and getTask reads them back, both
 * passing serializer errors to the caller.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class TaskProcessProcessBundle extends AbstractProcessBundle {

    public TaskProcessProcessBundle() {

        this.bundleIdentifyer = 1046;
        this.dataType = DataType.TASK;

    }

    public TaskProcessProcessBundle(final Task task) {

        // this() must run first so the tags are set even when serializing fails.
        this();

        try {
            this.putTask(task);
        } catch (Exception e) {

            // A failing putTask is only logged, leaving content without the task.
            LogEx.e(e);

        }


    }

    public Task getTask() throws IOException, ClassNotFoundException {
        return (Task) GenericJavaObjectSerializer.deserializeFromByte(this.content);
    }

    public void putTask(Task task) throws IOException {
        this.content = GenericJavaObjectSerializer.serializeToByte(task);
    }

    @Override
    public void visit(IProcessBundleVisitor visitor) {
        visitor.visit(this);
    }
}
