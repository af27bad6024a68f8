package de.obvitix.mobile.android.spedionapp.service.event.generator.bluetoothLE;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Which BLE devices raise the event. Every restriction is optional; an absent one (null) lets
 * every device pass. The timeout is how long a device stays present after its last sighting.
 */
@Root(name = "BluetoothLEEventGeneratorConfig", strict = false)
public class BluetoothLEEventGeneratorConfig extends AbstractEventGeneratorConfig {

	@ElementList(entry = "AllowedMacAddress", inline = true, required = false)
	public List<String> allowedMacAddresses;

	@ElementList(entry = "AllowedIBeaconUUID", inline = true, required = false)
	public List<String> allowedIBeaconUUIDS;

	@ElementList(entry = "AllowedServiceUUID", inline = true, required = false)
	public List<String> allowedServiceUUIDS;

	@ElementList(entry = "AllowedMajorID", inline = true, required = false)
	public List<Integer> allowedMajorIDs;

	@ElementList(entry = "AllowedMinorID", inline = true, required = false)
	public List<Integer> allowedMinorIDS;

	/**
	 * Largest iBeacon accuracy (estimated distance in m) that counts as present.
	 */
	@Attribute(required = false)
	public Double minAccurency;

	/**
	 * Smallest running average RSSI that counts as present.
	 */
	@Attribute(required = false)
	public Double minAvgRSSI;

	@Attribute(required = false)
	public boolean includeScanRecord = false;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new BluetoothLEEventGenerator(worker.getBluetoothLowEnergyScanner(), this);
	}
}
