/*
 * Routes the app's log calls to Logcat, using android.util.Log for verbose, info and debug and
 * Sentry's Logcat adapter for warnings and errors. Each message is prefixed with a tag built from
 * the calling stack. Both e methods and ube also append the tag, message and stack trace to a text
 * file under LOG_FOLDER_BASE_PATH, but only when the instance was built with logToFile set.
 */
package de.obvitix.mobile.android.spedionapp.util.log;

import android.util.Log;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.info.CallingStackHelper;
import de.obvitix.mobile.base.utils.log.LogHelper;

import io.sentry.android.core.SentryLogcatAdapter;

public class AndroidLogger implements Logger {
    public static final String LOG_FOLDER_BASE_PATH = "/Logs/LogEx/";
    public static final String ERROR_LOG_FILENAME = "Error.txt";
    public final String TAG = "SPEDIONAPP";
    /**
     * Fixed at construction; when false, the logToFile method writes nothing, while Logcat and
     * Sentry output is unaffected.
     */
    public final boolean logToFile;

    public AndroidLogger(boolean logToFile) {
        this.logToFile = logToFile;
    }

    @Override
    public void v(String msg) {
        Log.v(TAG, getTag() + msg);
    }

    @Override
    public void i(String msg) {
        Log.i(TAG, getTag() + msg);
    }

    @Override
    public void w(String msg) {
        SentryLogcatAdapter.w(TAG, getTag() + msg);
    }

    @Override
    public void d(String msg) {
        Log.d(TAG, getTag() + msg);
    }

    @Override
    public void ube(String msg, Throwable tr) {
        // Unlike e, this goes to its own file, UltraBadError.txt, instead of ERROR_LOG_FILENAME.
        SentryLogcatAdapter.e(TAG, getTag() + msg, tr);
        logToFile("UltraBadError.txt", getTag(), msg, tr);
    }

    @Override
    public void e(String msg) {
        SentryLogcatAdapter.e(TAG, getTag() + msg);
        logToFile(ERROR_LOG_FILENAME, getTag(), msg, null);
    }

    @Override
    public void v(String msg, Throwable tr) {
        Log.v(TAG, getTag() + msg, tr);
    }

    @Override
    public void i(String msg, Throwable tr) {
        Log.i(TAG, getTag() + msg, tr);
    }

    @Override
    public void w(String msg, Throwable tr) {
        SentryLogcatAdapter.w(TAG, getTag() + msg, tr);
    }

    @Override
    public void d(String msg, Throwable tr) {
        Log.d(TAG, getTag() + msg, tr);
    }

    @Override
    public void e(String msg, Throwable tr) {
        SentryLogcatAdapter.e(TAG, getTag() + msg, tr);
        logToFile(ERROR_LOG_FILENAME, getTag(), msg, tr);
    }

    private static String getStackTrace(Throwable tr) {
        return LogHelper.getStackTrace(tr);
    }

    /**
     * Each logging method calls this directly, so every call passes through the same number of
     * frames before the fixed depth 6 is handed to CallingStackHelper.
     */
    private static String getTag() {
        StringBuilder prefixTag = new StringBuilder("SP-");
        prefixTag.append(CallingStackHelper.getStackInfo(6).toString());
        return prefixTag.toString();
    }

    public void logToFile(String filename, String tag, String msg, Throwable tr) {
        // Written as one entry of the form "tag - msg - stack trace", unlike the Logcat line,
        // which joins tag and message with no separator; e(String) passes a null throwable here.
        if (logToFile) LogFileWriter.writeExtraLargeLog(tag + " - " + msg + " - " + getStackTrace(tr), LOG_FOLDER_BASE_PATH, filename);
    }
}
