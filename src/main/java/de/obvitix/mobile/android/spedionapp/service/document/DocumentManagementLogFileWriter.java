/*
 * Sends each document management message both to logcat at verbose level and, through
 * LogFileWriter.writeLargeLog, to the log file.
 */
package de.obvitix.mobile.android.spedionapp.service.document;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Log of the document management (sync, downloads, cleanup) in Logs/DocumentManagement.txt.
 */
public class DocumentManagementLogFileWriter {

	public static final String LOG_FILE_DIR = "/Logs/";
	public static final String LOG_FILE_NAME = "DocumentManagement.txt";

	public static void writeLog(String text) {
		LogEx.v(text);
		LogFileWriter.writeLargeLog(text, LOG_FILE_DIR, LOG_FILE_NAME);
	}

	public static void writeLog(String text, DocumentFile document) {
		// Appends the document in brackets, for example "Downloaded [a.pdf;id=7;hash=ab]"; a null
		// document gives "[null]".
		writeLog(text + " [" + (document != null ? document.getName() + ";id=" + document.getCustomerTreeEntryId() + ";hash=" + document.getHash() : "null") + "]");
	}
}
