package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

/**
 * The state ids reported by the Bluetooth states and the BluetoothManager.
 */
public enum BluetoothState {
	/** The manager has not been started yet. */
	NOTSTARTED,
	SCANNING,
	CONNECTING,
	CONNECTED,
	CONNECT_ERROR,
	DEVICENOTFOUND,
	DEVICENOTSUPPORTBLUETOOTH,
	OTHERADAPTERREFUSEDCONNECTION,
	BLUETOOTHDISABLED,
	STOPPED,
	/** Bluetooth is not used at all, e.g. no FMS manager is configured. */
	DISABLED
}
