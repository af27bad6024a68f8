/*
 * An immutable-by-reference snapshot of the tire data retrieval for display. It holds the
 * Bluetooth state, whether directly connected tire data has arrived, and the last refresh time.
 * The values are set once in the constructor and carried as one Java-serialized object.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;

import java.io.Serializable;
import java.util.Date;

/**
 * How the tire data retrieval stands, for the tire screen (Java-serialized).
 */
public class TireInfoRetrievingState implements Serializable {

	/**
	 * Kept fixed so that serialized snapshots stay readable across builds, as long as the field
	 * changes stay serialization-compatible.
	 */
	private static final long serialVersionUID = 1L;

	private final BluetoothState bluetoothState;
	private final boolean hasReceivedDirectlyConnectedTireData;
	/**
	 * The Date is stored and returned as given, not copied, so a caller that changes it changes
	 * this snapshot too.
	 */
	private final Date lastRefreshTime;

	public TireInfoRetrievingState(BluetoothState bluetoothState, boolean hasReceivedDirectlyConnectedTireData, Date lastRefreshTime) {
		this.bluetoothState = bluetoothState;
		this.hasReceivedDirectlyConnectedTireData = hasReceivedDirectlyConnectedTireData;
		this.lastRefreshTime = lastRefreshTime;
	}

	public BluetoothState getBluetoothState() {
		return bluetoothState;
	}

	public boolean hasReceivedDirectlyConnectedTireData() {
		return hasReceivedDirectlyConnectedTireData;
	}

	public Date getLastRefreshTime() {
		return lastRefreshTime;
	}
}
