/*
 * Maps a PublishEventListenerConfig element of the event engine XML to a PublishEventListener,
 * which reads the description and both form numbers back through the getters.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.publish;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListener;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListenerConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The forms (event codes) sent to the server when the event starts and when it finishes; 0
 * sends nothing.
 */
@Root(name = "PublishEventListenerConfig", strict = false)
public class PublishEventListenerConfig implements IEventListenerConfig {

	/**
	 * Optional. It stays null when the attribute is absent.
	 */
	@Attribute(required = false)
	private String description;

	/**
	 * An absent attribute keeps 0, which sends no form.
	 */
	@Attribute(required = false)
	private int onEventForm = 0;

	@Attribute(required = false)
	private int onEventFinishedForm = 0;

	@Override
	public IEventListener create(EventEngineServiceWorker worker) {
		// Each call builds a new listener with this config and the worker's context and main
		// processing logic.
		return new PublishEventListener(this, worker.getContext(), worker.getMainProcessingLogic());
	}

	public String getDescription() {
		return description;
	}

	public int getOnEventFinishedForm() {
		return onEventFinishedForm;
	}

	public int getOnEventForm() {
		return onEventForm;
	}
}
