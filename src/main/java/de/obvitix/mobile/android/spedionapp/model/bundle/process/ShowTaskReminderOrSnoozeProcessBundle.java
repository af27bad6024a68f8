/*
 * Wraps a Task as Java-serialized bytes in content, tagged 1067 and TASK, and dispatches itself to
 * the matching visitor overload.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class ShowTaskReminderOrSnoozeProcessBundle extends AbstractProcessBundle {

    public ShowTaskReminderOrSnoozeProcessBundle() {
        super();

        bundleIdentifyer = 1067;

        dataType = DataType.TASK;
    }

    public ShowTaskReminderOrSnoozeProcessBundle(Task task) {
        this();

        // Catches any Exception, not only IOException, logging it and leaving content as the base
        // constructor set it.
        try {
            putTask(task);
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    public Task getTask() throws IOException, ClassNotFoundException {
        // Throws if content cannot be read back; a type other than Task fails the cast with
        // ClassCastException.
        return (Task) GenericJavaObjectSerializer.deserializeFromByte(this.content);
    }

    public void putTask(final Task task) throws IOException {
        this.content = GenericJavaObjectSerializer.serializeToByte(task);
    }

    @Override
    public void visit(IProcessBundleVisitor processBundleVisitor) {
        processBundleVisitor.visit(this);
    }
}
