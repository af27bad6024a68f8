package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

/**
 * Told once Bluetooth was switched off and on again, or the reset timed out.
 */
public interface IOnBluetoothStackResetFinished {

	void onStackResetFinished();
}
