/*
 * The helpers prefer the system Bluetooth service's adapter and fall back to the default adapter.
 * Enable and disable act only when the state differs, and they log any exception instead of
 * throwing it.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Switches the device's Bluetooth adapter on and off. Without an adapter every call does nothing
 * and isBluetoothEnabled reports false.
 */
public class BluetoothHelper {

	/**
	 * If the system service is unavailable, the default adapter is used; it is null on devices
	 * without Bluetooth.
	 */
	private static BluetoothAdapter getAdapter(ContextWrapper context) {
		android.bluetooth.BluetoothManager manager = (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
	}

	@SuppressWarnings("MissingPermission")
	public static void enableBluetooth(ContextWrapper context) {
		try {
			BluetoothAdapter adapter = getAdapter(context);
			if (adapter != null && !adapter.isEnabled()) {
				LogEx.i("Enable Bluetooth");
				// enable only requests the switch, so the adapter may still be off right after
				// this call.
				adapter.enable();
			}
		} catch (Exception e) {
			LogEx.e("Bluetooth could not be enabled", e);
		}
	}

	@SuppressWarnings("MissingPermission")
	public static void disableBluetooth(ContextWrapper context) {
		try {
			BluetoothAdapter adapter = getAdapter(context);
			if (adapter != null && adapter.isEnabled()) {
				LogEx.i("Disable Bluetooth");
				adapter.disable();
			}
		} catch (Exception e) {
			LogEx.e("Bluetooth could not be disabled", e);
		}
	}

	/**
	 * Unlike the other methods, this reads only the default adapter and needs no context.
	 */
	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}
}
