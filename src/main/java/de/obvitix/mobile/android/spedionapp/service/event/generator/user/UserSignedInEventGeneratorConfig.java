/*
 * Holds the two flags read by the sign-in generator and builds that generator with the worker's
 * context.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.user;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Whether the event is active while a driver is signed in, while none is, or both.
 */
@Root(name = "UserSignedInEventGeneratorConfig", strict = false)
public class UserSignedInEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	/**
	 * Both flags default to false when their attributes are absent.
	 */
	@Attribute(required = false)
	private boolean eventOnSignedIn = false;

	@Attribute(required = false)
	private boolean eventOnSignedOut = false;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new UserSignedInEventGenerator(this, worker.getContext());
	}

	/**
	 * Plain getters; the generator decides how each flag combines with the current sign-in state.
	 */
	public boolean isEventOnSignedIn() {
		return eventOnSignedIn;
	}

	public boolean isEventOnSignedOut() {
		return eventOnSignedOut;
	}
}
