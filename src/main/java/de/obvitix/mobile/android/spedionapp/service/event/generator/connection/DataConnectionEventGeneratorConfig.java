/*
 * Configures a timer-based check of the server connection: it runs on the engine's shared alarm
 * every triggerIntervallInMS (60000 by default) and is handed the main processing logic.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.connection;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import org.simpleframework.xml.Root;

/**
 * Active while the connection to the server is down.
 */
@Root(name = "DataConnectionEventGeneratorConfig", strict = false)
public class DataConnectionEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new DataConnectionEventGenerator(this, worker.getMainProcessingLogic());
	}
}
