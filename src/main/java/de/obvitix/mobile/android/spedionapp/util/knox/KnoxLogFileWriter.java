package de.obvitix.mobile.android.spedionapp.util.knox;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.SimpleFileWriter;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

/**
 * Knox log: every line goes to the app log and, with a timestamp, to Log/knox.log in the app
 * folder, so Knox problems can be read on the device.
 */
public class KnoxLogFileWriter {

    private static final String LOG_FOLDER = "Log";

    private static final String LOG_FILE_NAME = "knox.log";

    public static void writeLogFile(String message) {
        LogEx.i("Knox: " + message);
        SimpleFileWriter.appendLine(DateUtilities.getActDateTimeString() + " " + message, LOG_FOLDER, LOG_FILE_NAME);
    }
}
