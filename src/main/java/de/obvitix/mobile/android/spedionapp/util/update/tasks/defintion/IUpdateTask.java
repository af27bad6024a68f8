package de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;

/**
 * One step of the app update (check, download, install ...). The steps share one UpdateTaskInfo.
 */
public interface IUpdateTask {

    /**
     * @return whether the next step should run
     */
    boolean doTask(UpdateTaskInfo taskInfo) throws AppUpdateException;

    /**
     * Stops the step as soon as possible.
     */
    void cancel();

    /**
     * Forgets the state of earlier runs (e.g. partial downloads) so that a new update can start.
     */
    void reset(ContextWrapper context);
}
