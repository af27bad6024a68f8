/*
 * Points the inherited download-manager logic at the app's external-files Downloads folder and
 * gives it a fixed label for app info output.
 */
package de.obvitix.mobile.android.base.util.download;

import android.content.Context;
import android.os.Environment;

import de.obvitix.mobile.android.base.ObvitixApplication;
import de.obvitix.mobile.android.base.util.log.ILogger;

public class DownloadFolderDownloadManagerHelper extends DownloadManagerHelper {
    public DownloadFolderDownloadManagerHelper(ILogger logger) {
        // Fixes the base class's flag to false; the two-argument constructor below lets callers
        // choose it.
        super(logger, false);
    }

    public static String getDownloadDirectory() {
        // The trailing slash lets callers append a file name directly; getExternalFilesDir returns
        // null when that storage is unavailable, and getPath then throws.
        return ObvitixApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
    }

    @Override
    public String getInfosForAppInfos(Context context) {
        return "AndroidDownloadManagerToDownloadFolder";
    }

    @Override
    protected String getPathForDownloads() {
        return getDownloadDirectory();
    }

    public DownloadFolderDownloadManagerHelper(ILogger logger, Boolean b) {
        super(logger, b);
    }
}
