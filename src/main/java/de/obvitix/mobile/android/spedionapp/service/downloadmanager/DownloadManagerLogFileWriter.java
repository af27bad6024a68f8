/*
 * Each text goes to two places: the verbose app log and, through writeLargeLog, the log file.
 */
package de.obvitix.mobile.android.spedionapp.service.downloadmanager;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Log of the attachment downloads in Logs/DownloadManager.txt.
 */
public class DownloadManagerLogFileWriter {

	public static void writeLogFile(String text) {
		LogEx.v(text);
		LogFileWriter.writeLargeLog(text, "/Logs/", "DownloadManager.txt");
	}
}
