package de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.UpdateStorageHelper;

import java.io.File;

/**
 * Base of the update steps: cancel flag, the update log (Logs/UpdateLog.txt) and where the
 * downloaded update file is.
 */
public abstract class AbstractUpdateTask implements IUpdateTask {

    public static final String LOG_DIR = "/Logs/";
    public static final String LOG_FILE_NAME = "UpdateLog.txt";

    protected volatile boolean isCanceled = false;

    public static void writeLog(String message) {
        LogEx.v(message);
        LogFileWriter.write(message, LOG_DIR, LOG_FILE_NAME);
    }

    public static void writeErrorLog(String message) {
        LogEx.e(message);
        LogFileWriter.write("ERROR: " + message, LOG_DIR, LOG_FILE_NAME);
    }

    @Override
    public void cancel() {
        isCanceled = true;
    }

    @Override
    public void reset(ContextWrapper context) {
        isCanceled = false;
    }

    /**
     * @throws AppUpdateException DOWNLOAD_FAILURE when the device has no internet connection
     */
    protected void checkNetworkConnection(ContextWrapper context) throws AppUpdateException {
        if (!NetworkInfoHelper.isConnectedToInternet(context)) {
            writeErrorLog("No internet connection");
            throw new AppUpdateException(AppUpdateException.AppUpdateErrorCode.DOWNLOAD_FAILURE);
        }
    }

    /**
     * The downloaded file of the update, or null when it has not been downloaded.
     */
    public File getUpdateFile(UpdateDescription updateDescription, ContextWrapper context) {
        File file = UpdateStorageHelper.getUpdateFile(updateDescription);
        return file.exists() ? file : null;
    }
}
