/*
 * Update task whose doTask always returns false; getUpdateFile only delegates to the superclass,
 * giving callers the same file lookup as the base task.
 */
package de.obvitix.mobile.android.spedionapp.util.update.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.AbstractUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.UpdateTaskInfo;

import java.io.File;

public class FileReadUpdateTask extends AbstractUpdateTask
{
    @Override
	public File getUpdateFile(UpdateDescription updateDescription, ContextWrapper context)
    {
        return super.getUpdateFile(updateDescription, context);
    }

    @Override
	public boolean doTask(UpdateTaskInfo updateTaskInfo)
    {
        // Reports no work done on every call.
        return false;
    }

}
