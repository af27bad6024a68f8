/*
 * Wraps a TaskExecutionInfoList in a process bundle tagged 1047 with data type TASK, held as
 * serialized bytes in the inherited content field. The convenience constructor first runs the
 * no-argument constructor to set the tags, then serializes the list through putTask; getTask
 * reverses that step.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskExecutionInfoList;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class TaskInitLastExecutionTimesProcessBundle extends AbstractProcessBundle {

    public TaskInitLastExecutionTimesProcessBundle() {

        this.bundleIdentifyer = 1047;
        this.dataType = DataType.TASK;

    }

    public TaskInitLastExecutionTimesProcessBundle(final TaskExecutionInfoList task) {

        this();

        // Any exception from putTask is logged and swallowed, so the bundle still gets its tags
        // but not the list.
        try {
            this.putTask(task);
        } catch (Exception e) {

            LogEx.e(e);

        }


    }

    /**
     * Unlike the constructor, this lets read errors reach the caller, plus a ClassCastException if
     * the bytes hold another type.
     */
    public TaskExecutionInfoList getTask() throws IOException, ClassNotFoundException {
        return (TaskExecutionInfoList) GenericJavaObjectSerializer.deserializeFromByte(this.content);
    }

    public void putTask(TaskExecutionInfoList task) throws IOException {
        this.content = GenericJavaObjectSerializer.serializeToByte(task);
    }

    @Override
    public void visit(IProcessBundleVisitor visitor) {
        visitor.visit(this);
    }
}
