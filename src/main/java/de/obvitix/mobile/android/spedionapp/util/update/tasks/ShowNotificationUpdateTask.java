package de.obvitix.mobile.android.spedionapp.util.update.tasks;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.ui.update.DowngradeAvailableActivity;
import de.obvitix.mobile.android.spedionapp.ui.update.UpdateAvailableActivity;
import de.obvitix.mobile.android.spedionapp.ui.update.UpdateBundle;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.AbstractUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.UpdateTaskInfo;

/**
 * Tells the driver about the found update by opening the update screen (the downgrade screen when
 * the installed version must be removed first). Does nothing once cancelled.
 */
public class ShowNotificationUpdateTask extends AbstractUpdateTask {

    @Override
    public boolean doTask(UpdateTaskInfo taskInfo) {
        if (isCanceled || taskInfo.updateDescription == null) {
            return false;
        }
        UpdateBundle updateBundle = new UpdateBundle();
        updateBundle.updateDescription = taskInfo.updateDescription;
        Intent intent = new Intent(taskInfo.context, taskInfo.isDowngrade ? DowngradeAvailableActivity.class : UpdateAvailableActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(updateBundle.getBundle());
        writeLog("Show update " + taskInfo.updateDescription.getUpdateVersionName() + (taskInfo.isDowngrade ? " (downgrade)" : ""));
        taskInfo.context.startActivity(intent);
        return true;
    }
}
