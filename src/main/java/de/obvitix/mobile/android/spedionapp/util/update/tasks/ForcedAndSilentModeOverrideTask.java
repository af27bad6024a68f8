package de.obvitix.mobile.android.spedionapp.util.update.tasks;

import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.AbstractUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.UpdateTaskInfo;

/**
 * Sets forced and silent mode of the found update to the values of the AppUpdateParameter, if
 * one was given. Always continues the chain.
 */
public class ForcedAndSilentModeOverrideTask extends AbstractUpdateTask {

    @Override
    public boolean doTask(UpdateTaskInfo taskInfo) {
        if (taskInfo.appUpdateParameter != null && taskInfo.updateDescription != null) {
            writeLog("Override forced=" + taskInfo.appUpdateParameter.enableForcedUpdate + " silent=" + taskInfo.appUpdateParameter.enableSilentUpdate);
            taskInfo.updateDescription.setEnableForcedUpdate(taskInfo.appUpdateParameter.enableForcedUpdate);
            taskInfo.updateDescription.setEnableSilentUpdate(taskInfo.appUpdateParameter.enableSilentUpdate);
        }
        return true;
    }
}
