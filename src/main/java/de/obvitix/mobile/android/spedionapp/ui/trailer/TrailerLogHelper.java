/*
 * Each message goes first to the verbose log and then through LogFileWriter into TrailerLog.txt.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * The log of the trailer management (TrailerLog.txt).
 */
public class TrailerLogHelper {

	private static final String LOG_FILE = "TrailerLog.txt";

	/**
	 * The private constructor means the class is used only through its static method.
	 */
	private TrailerLogHelper() {
	}

	public static void writeLog(String message) {
		LogEx.v(message);
		LogFileWriter.writeLargeLog(message, LOG_FILE);
	}
}
