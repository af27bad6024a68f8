/*
 * Holds process-wide static log-naming state: whether multi-process mode is on, and which
 * file-name suffix this process uses. Until enableMultiProcessMode runs, the suffix is empty, so
 * writers use the plain file names and readers skip the per-process groups.
 */
package de.obvitix.mobile.android.base.util.log;

import android.util.Log;

import de.obvitix.mobile.android.base.util.info.AppInfoHelper;

public final class MultiProcessLogFileManager {
    public static final String SERVICE_PROCESS_LOGFILE_SUFFIX = ".service";
    public static final String UI_PROCESS_LOGFILE_SUFFIX = ".ui";
    private static boolean isMultiProcessModeEnabled;
    public static final MultiProcessLogFileManager INSTANCE = new MultiProcessLogFileManager();
    private static String logfileSuffix = "";

    private MultiProcessLogFileManager() {
    }

    private final String resolveLogfileSuffixByProcess() {
        String processName = AppInfoHelper.readProcessName();
        // A process name ending in ":remote" selects ".service". Any other name, or null, selects
        // ".ui".
        return (processName == null || !processName.endsWith(":remote")) ? UI_PROCESS_LOGFILE_SUFFIX : SERVICE_PROCESS_LOGFILE_SUFFIX;
    }

    public final void enableMultiProcessMode() {
        String suffix = resolveLogfileSuffixByProcess();
        logfileSuffix = suffix;
        isMultiProcessModeEnabled = true;
        Log.d("MultiProcessLogging", "MultiProcessMode ENABLED - process logfile suffix: " + suffix);
    }

    public final String getLogfileSuffix() {
        return logfileSuffix;
    }

    public final boolean isMultiProcessModeEnabled() {
        return isMultiProcessModeEnabled;
    }
}
