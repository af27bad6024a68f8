package de.obvitix.mobile.android.spedionapp.util.info;

import android.content.ContextWrapper;
import android.provider.Settings;

/**
 * Helper class to read the airplane mode
 *
 */
public class AirPlaneModeHelper {

    /**
     * Checks if the Airplane mode is enabled / disabled on the device
     *
     * @param this_context
     *            Context to work on
     * @return true if airplane mode enabled
     */
    public static boolean isEnabled(ContextWrapper this_context) {
        // A missing setting reads as the default 0, so it counts as disabled. Any value other than
        // 1 also counts as disabled.
        return Settings.System.getInt(this_context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * Does nothing; changing the airplane mode is no longer supported.
     *
     * @param this_context
     *            Context to work on
     * @param state 0 to disable airplane mode, 1 to enable airplane mode
     */
    @Deprecated(since = "Android API Level 17")
    public static void setState(ContextWrapper this_context, int state) {
    }

    /**
     * Requests disabling the airplane mode on the device (no effect)
     *
     * @param this_context
     *            Context to work on
     */
    @Deprecated(since = "Android API Level 17")
    public static void disable(ContextWrapper this_context) {
        // Delegates to setState, whose body is empty, so the device setting is left unchanged.
        // Callers must not rely on the airplane mode changing.
        setState(this_context, 0);
    }

    /**
     * Does nothing; enabling the airplane mode is no longer supported.
     *
     * @param this_context
     *            Context to work on
     */
    @Deprecated(since = "Android API Level 17")
    public static void enable(ContextWrapper this_context) {
    }
}
