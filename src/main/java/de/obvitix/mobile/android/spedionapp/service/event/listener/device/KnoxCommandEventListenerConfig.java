/*
 * Maps a KnoxCommandEventListenerConfig element of the event engine XML to a
 * KnoxCommandEventListener, which later reads the command and the delay back through the getters.
 * Because the root is not strict, unknown attributes and elements are skipped when parsing.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.device;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListener;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Runs the Knox command of the child element KnoxCommand when the event fires, delay
 * milliseconds later.
 */
@Root(name = "KnoxCommandEventListenerConfig", strict = false)
public class KnoxCommandEventListenerConfig implements IEventListenerConfig {

	@Element(name = "KnoxCommand")
	private KnoxCommandConfig command;

	/**
	 * Optional. When the attribute is absent it stays 0, so the command runs with no delay.
	 */
	@Attribute(required = false)
	private long delay = 0;

	@Override
	public IEventListener create(EventEngineServiceWorker worker) {
		// Each call builds a new listener bound to this config and to the worker's bundle
		// publisher, main processing logic and context.
		return new KnoxCommandEventListener(this, worker.getBundlePublisher(), worker.getMainProcessingLogic(),
				worker.getContext());
	}

	public IKnoxMaintenanceCommand getCommand(IBundlePublisher bundlePublisher) {
		// The nested KnoxCommandConfig builds the command. The KnoxCommand element has no
		// required=false, so parsing fails without it.
		return command.getCommand(bundlePublisher);
	}

	public String getCommandName() {
		return command.getCommandName();
	}

	public long getDelay() {
		return delay;
	}
}
