/*
 * When its event fires, sends a configured file as a support info message, but only while the
 * configured expiration date lies in the future. With no expiration date, or one that cannot be
 * parsed, nothing is sent; finish and timeout events are ignored.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.log;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.helpers.FilePathHelper;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.helpers.SupportInfoMessageHelper;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.listener.AbstractEventListener;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LogSendEventListener extends AbstractEventListener<LogSendEventListenerConfig> {

	private final SupportInfoMessageHelper supportInfoMessageHelper;

	public LogSendEventListener(LogSendEventListenerConfig config, IMainProcessingLogic mainProcessingLogic) {
		super(config);

		supportInfoMessageHelper = new SupportInfoMessageHelper(mainProcessingLogic);
	}

	/**
	 * Returns null when no date is configured or neither parse succeeds, which makes onEvent send
	 * nothing.
	 */
	private Date getExpirationDate() {
		if (getConfig().getExpirationDate() != null) {
			Date expirationDate = DateUtilities.toGermanDate(getConfig().getExpirationDate());
			if (expirationDate == null) {
				// fall back to parsing with an explicit dd.MM.yyyy pattern
				expirationDate = DateUtilities
						.toDate(getConfig().getExpirationDate(), "dd.MM.yyyy",
								TimeZone.getTimeZone("Europe/Berlin"),
								Locale.GERMAN);
			}
			return expirationDate;
		}
		return null;
	}

	@Override
	public void onEvent(IEventInfo info) {
		final Date expirationDate = getExpirationDate();
		final Date now = DateUtilities.getActDateTime();
		if (expirationDate != null) {
			// The check is strict, so an event at exactly the expiration instant sends nothing.
			if (now.before(expirationDate)) {
				// send the configured file as support info message
				final String pathFromConfig = getConfig().getPath();
				// The file is passed as a lambda, so FilePathHelper resolves the path only when
				// the helper invokes it; the raw path goes along as the second argument.
				supportInfoMessageHelper.sendFileAsSupportInfoMessage(
						() -> FilePathHelper.getFileFromCommandPath(pathFromConfig), pathFromConfig);
			}
		}
	}

	@Override
	public void onEventFinished(IEventInfo info) {
		// do nothing
	}

	@Override
	public void onEventTimeout(IEventInfo info) {
		// do nothing
	}
}
