package de.obvitix.mobile.android.spedionapp.util.maintenance;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * The log of remote maintenance (remote support app start and installation), Logs/RemoteMaintenance.txt.
 */
public class RemoteMaintenanceLogFileWriter {

    public static final String LOG_DIR = "/Logs/";
    public static final String LOG_FILE_NAME = "RemoteMaintenance.txt";

    public static void writeLogFile(String message) {
        LogEx.v(message);
        LogFileWriter.write(message, LOG_DIR, LOG_FILE_NAME);
    }
}
