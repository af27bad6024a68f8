package de.obvitix.mobile.android.spedionapp.service.event.listener.log;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListener;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListenerConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Sends the file at path (a command path, as the maintenance commands use it) as a support info
 * message on each event, until the expiration date (dd.MM.yyyy).
 */
@Root(name = "LogSendEventListenerConfig", strict = false)
public class LogSendEventListenerConfig implements IEventListenerConfig {

	@Attribute
	private String path;

	@Attribute(required = false)
	private String expirationDate;

	@Override
	public IEventListener create(EventEngineServiceWorker worker) {
		return new LogSendEventListener(this, worker.getMainProcessingLogic());
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public String getPath() {
		return path;
	}
}
