/*
 * Carries the free-storage threshold in bytes and builds the storage monitor generator, which
 * needs nothing from the worker.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.storage;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Active while less internal storage than minStorage (bytes) is free.
 */
@Root(name = "StorageMonitorEventGeneratorConfig", strict = false)
public class StorageMonitorEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	/**
	 * Free space can never be less than the default of 0, so a positive threshold must be
	 * configured for the condition to hold.
	 */
	@Attribute(required = false)
	private long minStorage = 0;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new StorageMonitorEventGenerator(this);
	}

	public long getMinStorage() {
		return minStorage;
	}
}
