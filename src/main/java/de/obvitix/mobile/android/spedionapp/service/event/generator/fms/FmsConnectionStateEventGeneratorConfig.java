/*
 * XML-bound settings for the connection-state generator: optional Bluetooth state lists pick the
 * qualifying states, an optional age limit marks FMS data as stale, and create binds the worker's
 * Bluetooth FMS manager.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.fms;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "FmsConnectionStateEventGeneratorConfig", strict = false)
public class FmsConnectionStateEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	@Attribute(required = false)
	public Long maxAgeOfFmsValues;
	
	@ElementList(entry = "HasState", inline = true, required = false)
	public List<BluetoothState> hasBluetoothState;
	
	@ElementList(entry = "HasNotState", inline = true, required = false)
	public List<BluetoothState> hasNotBluetoothState;

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new FmsConnectionStateEventGenerator(this, worker.getBluetoothFmsManager());
	}

	/**
	 * Passes if the state is in HasState, or a HasNotState list lacks it, or neither list is set;
	 * HasState=[A] alone rejects state B.
	 */
	public boolean isEventOnBluetoothState(BluetoothState bluetoothState) {
		return (hasBluetoothState != null && hasBluetoothState.contains(bluetoothState)) ||
			   (hasNotBluetoothState != null && !hasNotBluetoothState.contains(bluetoothState)) ||
			   ( hasBluetoothState == null && hasNotBluetoothState == null );
	}

	/**
	 * A missing age or limit passes; with a limit of 30, an age of 45 passes and an age of 30
	 * fails.
	 */
	public boolean isEventOnFmsDataAge(Long age) {
		return (age == null || maxAgeOfFmsValues == null)
			   || (age > maxAgeOfFmsValues);
	}

}
