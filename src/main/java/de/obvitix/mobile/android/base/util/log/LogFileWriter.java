/*
 * Appends single messages to rotating log files through java.util.logging FileHandler, caching one
 * open handler per absolute file path in a static map guarded by FILE_HANDLER_LOCK. writeBasic
 * adds the current process's suffix from MultiProcessLogFileManager to the file name, resolves the
 * directory, gets or creates the handler and publishes an INFO record. The other write methods
 * only choose the directory, formatter, per-file byte limit and file count. On failure the handler
 * is dropped from the cache, flushed and closed, so the next write to that path opens a new one.
 */
package de.obvitix.mobile.android.base.util.log;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogFileWriter {
    private static final String LOG_TAG = "LogFileWriter";
    /**
     * LogFileReader scans part indexes from this value down to 0, so changing it also changes
     * which parts are read back.
     */
    public static int MAX_NR_OF_LOG_FILES = 10;
    private static final Object FILE_HANDLER_LOCK = new Object();
    private static final HashMap<String, FileHandler> OPEN_FILE_HANDLERS = new HashMap<>();
    public static Formatter DefaultFormatter = new Formatter() {
        @Override
        public String format(LogRecord logRecord) {
            // Each line is the timestamp and message only, without level or logger name, ending in
            // CRLF.
            return DateUtilities.toString(new Date(logRecord.getMillis())) + " : " + logRecord.getMessage() + "\r\n";
        }
    };
    public static Formatter TimeWithMillisFormatter = new Formatter() {
        @Override
        public String format(LogRecord logRecord) {
            return DateUtilities.toStringWithMillis(new Date(logRecord.getMillis())) + " : " + logRecord.getMessage() + "\r\n";
        }
    };

    public static File getLogFileDirectory(String dir) {
        return FileHelper.getDirOnSDinObvitixFolder(dir);
    }

    private static FileHandler getOrCreateFileHandler(String targetLogFile, Formatter formatter, int fileSize, int fileNr) throws IOException {
        FileHandler cachedFileHandler;
        synchronized (FILE_HANDLER_LOCK) {
            // The cache key is the absolute path. Size, count and formatter apply only when the
            // handler is first created; later calls with other values reuse the cached handler
            // unchanged.
            cachedFileHandler = OPEN_FILE_HANDLERS.get(targetLogFile);
            if (cachedFileHandler == null) {
                // Append mode continues existing parts instead of truncating them. fileSize is the
                // byte limit per part and fileNr is the number of parts.
                cachedFileHandler = new FileHandler(targetLogFile, fileSize, fileNr, true);
                if (formatter == null) {
                    formatter = DefaultFormatter;
                }
                cachedFileHandler.setFormatter(formatter);
                OPEN_FILE_HANDLERS.put(targetLogFile, cachedFileHandler);
            }
        }
        return cachedFileHandler;
    }

    private static void removeFileHandler(String targetLogFile, FileHandler fileHandler) {
        if (targetLogFile == null) {
            return;
        }
        synchronized (FILE_HANDLER_LOCK) {
            FileHandler fileHandlerToRemove = OPEN_FILE_HANDLERS.get(targetLogFile);
            // Removes the entry only if the cache still maps the path to this same handler, so a
            // replacement already created by another thread is not evicted. Flush and close run
            // outside the lock, and each failure is only logged.
            if (fileHandlerToRemove == fileHandler) {
                OPEN_FILE_HANDLERS.remove(targetLogFile);
            }
        }
        try {
            fileHandler.flush();
        } catch (Exception e) {
            SentryLogcatAdapter.e(LOG_TAG, "Failed to flush FileHandler", e);
        }
        try {
            fileHandler.close();
        } catch (Exception e2) {
            SentryLogcatAdapter.e(LOG_TAG, "Failed to close FileHandler", e2);
        }
    }

    public static void write(String dumpString, String logDirectory, String logFileName) {
        // 5120 bytes per part, 5 parts.
        writeBasic(dumpString, logDirectory, logFileName, DefaultFormatter, 5120, 5);
    }

    public static void writeBasic(String dumpString, String logDirectory, String logFileName, Formatter formatterToSet, int fileSize, int fileNr) {
        String targetLogFile = null;
        FileHandler fileHandler = null;
        try {
            // Example: logFileName "app.log" in the UI process gives "app.log.ui", whose parts are
            // "app.log.ui.0" and up. The suffix is read on every write.
            String logFileNameWithSuffix = logFileName + MultiProcessLogFileManager.INSTANCE.getLogfileSuffix();
            File logFileDirectory = getLogFileDirectory(logDirectory);
            targetLogFile = new File(logFileDirectory, logFileNameWithSuffix).getAbsolutePath();
            fileHandler = getOrCreateFileHandler(targetLogFile, formatterToSet, fileSize, fileNr);
            fileHandler.publish(new LogRecord(Level.INFO, dumpString));
        } catch (Throwable e) {
            SentryLogcatAdapter.e(LOG_TAG, "Failed to write in log file", e);
            if (fileHandler != null) {
                removeFileHandler(targetLogFile, fileHandler);
            }
        }
    }

    public static void writeEntry(String dumpString, String logDirectory, String logFileName, int fileSize, int fileNr) {
        writeBasic(dumpString, logDirectory, logFileName, DefaultFormatter, fileSize, fileNr);
    }

    public static void writeExtraLargeLog(String dumpString, String logDirectory, String logFileName) {
        // 10240 bytes per part and MAX_NR_OF_LOG_FILES parts.
        writeBasic(dumpString, logDirectory, logFileName, DefaultFormatter, 10240, MAX_NR_OF_LOG_FILES);
    }

    public static void writeLargeLog(String dumpString, String logFileName, Formatter formatterToSet) {
        writeBasic(dumpString, "/Logs/", logFileName, formatterToSet, 5120, MAX_NR_OF_LOG_FILES);
    }

    public static void writeLog(String dumpString, String logFileName) {
        writeBasic(dumpString, "/Logs/", logFileName, DefaultFormatter, 5120, 5);
    }

    public static void writeLargeLog(String dumpString, String logFileName) {
        writeBasic(dumpString, "/Logs/", logFileName, DefaultFormatter, 5120, MAX_NR_OF_LOG_FILES);
    }

    public static void writeLargeLog(String dumpString, String logDirectory, String logFileName) {
        writeBasic(dumpString, logDirectory, logFileName, DefaultFormatter, 5120, MAX_NR_OF_LOG_FILES);
    }
}
