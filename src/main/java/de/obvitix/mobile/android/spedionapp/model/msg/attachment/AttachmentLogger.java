package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Log of the copies and moves of attachment files between the temp, outgoing and sent folders.
 */
public class AttachmentLogger {

	public static final String LOG_FILE_DIR = "/Logs/";
	public static final String LOG_FILE_NAME = "AttachmentMoveLog.txt";

	public static void writeAttachmentMoveLog(String text) {
		LogEx.v(text);
		LogFileWriter.write(text, LOG_FILE_DIR, LOG_FILE_NAME);
	}
}
