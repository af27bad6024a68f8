package de.obvitix.mobile.android.spedionapp.service.device.log;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.helpers.SupportInfoMessageHelper;

import java.io.File;

/**
 * Sends the device log (logcat) to the server as a support message with attachment, when the
 * server or the user asks for it.
 */
public class AndroidLoggingServiceWorker implements IServiceWorker {

	private static final String LOG_FILE_NAME = "AndroidLog.txt";

	private final SupportInfoMessageHelper supportInfoMessageHelper;

	public AndroidLoggingServiceWorker(IMainProcessingLogic mainProcessingLogic, ContextWrapper context) {
		this.supportInfoMessageHelper = new SupportInfoMessageHelper(mainProcessingLogic);
	}

	/**
	 * Blocks while logcat is read, so it runs off the main thread.
	 */
	public void sendLog() {
		final File logFile = FileHelper.getFileInObvitixFolder("Logs", LOG_FILE_NAME);
		LogCatMessageFetcher.writeLogToFile(LogCatMessageFetcher.readLog(null, null, null), logFile);
		supportInfoMessageHelper.sendFileAsSupportInfoMessage(() -> logFile, LOG_FILE_NAME);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void dispose() {
	}
}
