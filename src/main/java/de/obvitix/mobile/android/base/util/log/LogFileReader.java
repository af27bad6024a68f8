/*
 * Builds one combined log dump from rotated part files named "<base><suffix>.<n>" and writes it to
 * a caller-supplied stream, which it closes. loadCombinedLogFile first asks
 * MultiProcessLogFileManager whether multi-process mode is on. In that mode it deletes the
 * unsuffixed legacy logs once any part is older than 30 days. It then writes a "Log contains"
 * header and appends the legacy, UI and service groups, each under its own section header. Without
 * that mode only the unsuffixed group is appended, with no headers. Errors are logged and yield
 * false.
 */
package de.obvitix.mobile.android.base.util.log;

import android.util.Log;

import io.sentry.android.core.SentryLogcatAdapter;
import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class LogFileReader {
    /**
     * 30 days in milliseconds: 30 × 86,400,000 = 2,592,000,000.
     */
    private static final long LEGACY_LOGS_OUTDATED_THRESHOLD_MILLIS = 2592000000L;
    private static final String LEGACY_LOG_SECTION_NAME = "LEGACY_LOGS";
    private static final String LINE_SEPARATOR = "\n";
    private static final String SERVICE_PROCESS_LOG_SECTION_NAME = "SERVICE_LOGS";
    public static final String TAG = "LogFileReader";
    private static final String UI_PROCESS_LOG_SECTION_NAME = "UI_LOGS";

    private static boolean appendLogGroup(OutputStream outputStream, File directory, String baseName, String suffix, String sectionName) throws IOException {
        String groupName = baseName + suffix;
        boolean found = false;
        boolean headerWritten = false;
        // Walks part indexes from MAX_NR_OF_LOG_FILES down to 0. With FileHandler rotation, where
        // ".0" is the newest generation, the output therefore runs oldest to newest. Indexes with
        // no file are skipped.
        for (int i = LogFileWriter.MAX_NR_OF_LOG_FILES; i >= 0; i--) {
            File logPartFile = getLogPartFile(directory, groupName, i);
            if (logPartFile.exists()) {
                found = true;
                if (sectionName != null && !headerWritten) {
                    writeSectionHeader(outputStream, sectionName);
                    headerWritten = true;
                }
                copyFileToStream(logPartFile, outputStream);
            }
        }
        // A blank line after each non-empty group separates it from the next section.
        if (found) {
            outputStream.write(LINE_SEPARATOR.getBytes(StandardCharsets.UTF_8));
        }
        return found;
    }

    private static boolean areLegacyLogsOutdated(File directory, String baseName) {
        long threshold = System.currentTimeMillis() - LEGACY_LOGS_OUTDATED_THRESHOLD_MILLIS;
        for (int i = LogFileWriter.MAX_NR_OF_LOG_FILES; i >= 0; i--) {
            File logPartFile = getLogPartFile(directory, baseName, i);
            if (logPartFile.exists()) {
                long lastModified = logPartFile.lastModified();
                // File.lastModified returns 0 when the time can't be read, so such files never
                // count as outdated. A single old part marks the whole legacy group outdated.
                if (lastModified != 0 && lastModified < threshold) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void copyFileToStream(File file, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        InputStream inputStream = SentryFileInputStream.Factory.create(new FileInputStream(file), file);
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                } else {
                    inputStream.close();
                    return;
                }
            }
        } catch (Throwable copyError) {
            try {
                inputStream.close();
            } catch (Throwable closeError) {
                copyError.addSuppressed(closeError);
            }
            throw copyError;
        }
    }

    private static void deleteLegacyLogs(File directory, String baseName) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File candidate : files) {
                if (candidate != null && candidate.isFile()) {
                    String name = candidate.getName();
                    // Matching is by substring. Any file whose name contains baseName but neither
                    // process suffix counts as legacy. Example with baseName "app.log":
                    // "app.log.3" is deleted and "app.log.ui.3" is kept.
                    if (name.contains(baseName) && !name.contains(MultiProcessLogFileManager.UI_PROCESS_LOGFILE_SUFFIX) && !name.contains(MultiProcessLogFileManager.SERVICE_PROCESS_LOGFILE_SUFFIX)) {
                        if (candidate.delete()) {
                            Log.v(TAG, "Deleted legacy logfile: " + name);
                        } else {
                            SentryLogcatAdapter.w(TAG, "Failed to delete legacy logfile: " + candidate.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    private static File getLogPartFile(File directory, String groupName, int i) {
        // Locale.ENGLISH keeps the digits ASCII. Example: "app.log.ui" with 2 gives
        // "app.log.ui.2".
        return new File(directory, String.format(Locale.ENGLISH, "%s.%d", groupName, Integer.valueOf(i)));
    }

    private static boolean hasLogGroupFiles(File directory, String baseName, String suffix) {
        String groupName = baseName + suffix;
        for (int i = LogFileWriter.MAX_NR_OF_LOG_FILES; i >= 0; i--) {
            if (getLogPartFile(directory, groupName, i).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean loadCombinedLogFile(OutputStream outputStream, File directory, String baseName) {
        boolean result = false;
        // try-with-resources closes the caller's stream on every path, including failure, so the
        // caller must not write to it afterwards.
        try (OutputStream stream = outputStream) {
            boolean multiProcessModeEnabled = MultiProcessLogFileManager.INSTANCE.isMultiProcessModeEnabled();
            // The age check and the deletion only run in multi-process mode. In single-process
            // mode legacy files are kept and read.
            boolean legacyLogsOutdated = multiProcessModeEnabled && areLegacyLogsOutdated(directory, baseName);
            if (legacyLogsOutdated) {
                deleteLegacyLogs(directory, baseName);
            }
            if (multiProcessModeEnabled) {
                writeCombinedLogHeaderIfNeeded(stream, !legacyLogsOutdated && hasLogGroupFiles(directory, baseName, ""), hasLogGroupFiles(directory, baseName, MultiProcessLogFileManager.UI_PROCESS_LOGFILE_SUFFIX), hasLogGroupFiles(directory, baseName, MultiProcessLogFileManager.SERVICE_PROCESS_LOGFILE_SUFFIX));
            }
            // Legacy parts get a section header only in multi-process mode. In single-process mode
            // they are copied without any header.
            boolean legacyAppended = (multiProcessModeEnabled && legacyLogsOutdated) ? false : appendLogGroup(stream, directory, baseName, "", multiProcessModeEnabled ? LEGACY_LOG_SECTION_NAME : null);
            boolean uiAppended = false;
            boolean serviceAppended = false;
            if (multiProcessModeEnabled) {
                uiAppended = appendLogGroup(stream, directory, baseName, MultiProcessLogFileManager.UI_PROCESS_LOGFILE_SUFFIX, UI_PROCESS_LOG_SECTION_NAME);
                serviceAppended = appendLogGroup(stream, directory, baseName, MultiProcessLogFileManager.SERVICE_PROCESS_LOGFILE_SUFFIX, SERVICE_PROCESS_LOG_SECTION_NAME);
            }
            // True if any group contributed bytes. It stays false when an exception was caught,
            // even if part of the output was already written.
            result = uiAppended || serviceAppended || legacyAppended;
        } catch (Exception e) {
            SentryLogcatAdapter.e(TAG, "Failed to load combined logfile", e);
        }
        return result;
    }

    private static void writeCombinedLogHeaderIfNeeded(OutputStream outputStream, boolean hasLegacy, boolean hasUi, boolean hasService) throws IOException {
        // Example: only UI and service parts present give "Log contains: UI_LOGS, SERVICE_LOGS"
        // followed by three newlines. With no parts at all, nothing is written.
        if (!hasLegacy && !hasUi && !hasService) {
            return;
        }
        ArrayList sectionNames = new ArrayList(3);
        if (hasLegacy) {
            sectionNames.add(LEGACY_LOG_SECTION_NAME);
        }
        if (hasUi) {
            sectionNames.add(UI_PROCESS_LOG_SECTION_NAME);
        }
        if (hasService) {
            sectionNames.add(SERVICE_PROCESS_LOG_SECTION_NAME);
        }
        outputStream.write(("Log contains: " + String.join(", ", sectionNames) + LINE_SEPARATOR + LINE_SEPARATOR + LINE_SEPARATOR).getBytes(StandardCharsets.UTF_8));
    }

    private static void writeSectionHeader(OutputStream outputStream, String sectionName) throws IOException {
        outputStream.write((sectionName + ":" + LINE_SEPARATOR + "************************************************" + LINE_SEPARATOR + LINE_SEPARATOR).getBytes(StandardCharsets.UTF_8));
    }
}
