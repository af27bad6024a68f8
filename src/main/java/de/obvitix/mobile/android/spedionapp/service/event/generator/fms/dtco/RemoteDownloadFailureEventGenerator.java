/*
 * Counts remote download session failures reported by the download manager and raises an event
 * when the config's error filter and count rule allow it. A successful session resets the count.
 * The generator listens from construction, not from start, until stop unregisters it.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.fms.dtco;

import de.obvitix.mobile.android.spedionapp.service.dtoc.IRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEventListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.SessionFailureDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.SessionOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGenerator;

public class RemoteDownloadFailureEventGenerator extends AbstractEventGenerator<RemoteDownloadFailureEventGeneratorConfig> implements IDtcoStateEventListener
{
	/**
	 * Counts matching failures since the last successful session.
	 */
	private int errorCounter = 0;
	private final IRemoteDownloadManager downloadManager;

	public RemoteDownloadFailureEventGenerator(RemoteDownloadFailureEventGeneratorConfig config, IRemoteDownloadManager downloadManager) {
		super(config);
		this.downloadManager = downloadManager;
		if(downloadManager != null) {
			downloadManager.register(this);
		}
	}

	@Override
	public void onStateEvent(IDtcoStateEvent event) {
		if (event instanceof SessionFailureDtcoStateEvent) {
			SessionFailureDtcoStateEvent failEvent = (SessionFailureDtcoStateEvent) event;
			// Failures whose message the config rejects neither count nor reset the counter.
			if(getConfig().isEventOnError(failEvent.getErrorMessage())) {
				errorCounter++;
				if (getConfig().isEventOnErrorCount(errorCounter)) {
					// isEventOnErrorCount is checked again on each later matching failure, so
					// onEvent can run more than once before a success resets the count.
					onEvent();
				}
			}
		} else if (event instanceof SessionOkDtcoStateEvent) {
			errorCounter = 0;
		}
	}

	@Override
	public void stop() {
		super.stop();

		if(downloadManager != null) {
			downloadManager.unRegister(this);
		}
	}

	
}
