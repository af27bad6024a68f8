package de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.AppUpdateParameter;

/**
 * What the update steps hand on to each other: the URL of the update description, the
 * description once read, and whether the update is a downgrade.
 */
public class UpdateTaskInfo {
    public final ContextWrapper context;
    public final String updatePathUrl;
    public final AppUpdateParameter appUpdateParameter;
    public UpdateDescription updateDescription;
    public boolean isDowngrade;

    public UpdateTaskInfo(ContextWrapper context, String updatePathUrl) {
        this(context, updatePathUrl, null);
    }

    public UpdateTaskInfo(ContextWrapper context, String updatePathUrl, AppUpdateParameter appUpdateParameter) {
        this.context = context;
        this.updatePathUrl = updatePathUrl;
        this.appUpdateParameter = appUpdateParameter;
    }

    /**
     * For an update already found.
     */
    public UpdateTaskInfo(ContextWrapper context, UpdateDescription updateDescription) {
        this(context, (String) null, null);
        this.updateDescription = updateDescription;
    }
}
