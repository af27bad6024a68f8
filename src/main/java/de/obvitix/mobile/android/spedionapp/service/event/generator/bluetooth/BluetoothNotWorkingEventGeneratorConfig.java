/*
 * Configures the generator that counts Bluetooth connect failures and scan timeouts, handing it
 * the worker's Bluetooth FMS manager, which is null when the FMS manager isn't a Bluetooth one.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * How many failed connects or scan timeouts in a row are tolerated before the event fires.
 */
@Root(name = "BluetoothNotWorkingEventGeneratorConfig", strict = false)
public class BluetoothNotWorkingEventGeneratorConfig extends AbstractEventGeneratorConfig {

	/**
	 * Both thresholds default to 3 when the XML leaves the attribute out; with the default, the
	 * third failure in a row reaches it.
	 */
	@Attribute(required = false)
	private int minConnectFailedCount = 3;

	@Attribute(required = false)
	private int minScanTimeoutCount = 3;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new BluetoothNotWorkingEventGenerator(worker.getBluetoothFmsManager(), this);
	}

	public int getMinConnectFailedCount() {
		return minConnectFailedCount;
	}

	public int getMinScanTimeoutCount() {
		return minScanTimeoutCount;
	}
}
