package de.obvitix.mobile.android.spedionapp.util.update.tasks;

/**
 * Forced and silent mode for an update ordered by a maintenance command; they replace the values
 * of the update description (see ForcedAndSilentModeOverrideTask).
 */
public class AppUpdateParameter {
    public final boolean enableForcedUpdate;
    public final boolean enableSilentUpdate;

    public AppUpdateParameter(boolean enableForcedUpdate, boolean enableSilentUpdate) {
        this.enableForcedUpdate = enableForcedUpdate;
        this.enableSilentUpdate = enableSilentUpdate;
    }
}
