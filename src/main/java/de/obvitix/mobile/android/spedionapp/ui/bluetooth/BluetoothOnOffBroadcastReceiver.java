package de.obvitix.mobile.android.spedionapp.ui.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Forwards the Bluetooth state changes (ACTION_STATE_CHANGED) to a listener: STATE_ON as
 * enabled, STATE_OFF as disabled; the turning states are ignored. Registered at runtime with
 * {@link #register(Context)}, not in the manifest.
 */
public class BluetoothOnOffBroadcastReceiver extends BroadcastReceiver {

	private final BluetoothOnOffListener listener;
	private boolean registered = false;

	public BluetoothOnOffBroadcastReceiver(final BluetoothOnOffListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			return;
		}
		final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
		if (state == BluetoothAdapter.STATE_ON) {
			LogEx.v("Bluetooth switched on");
			listener.onBluetoothEnabled();
		} else if (state == BluetoothAdapter.STATE_OFF) {
			LogEx.v("Bluetooth switched off");
			listener.onBluetoothDisabled();
		}
	}

	/**
	 * Registers this receiver once; a second call does nothing.
	 */
	public synchronized void register(final Context context) {
		if (registered) {
			return;
		}
		context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		registered = true;
	}

	/**
	 * Unregisters this receiver if registered; otherwise does nothing.
	 */
	public synchronized void unregister(final Context context) {
		if (!registered) {
			return;
		}
		try {
			context.unregisterReceiver(this);
		} catch (final IllegalArgumentException e) {
			LogEx.w("BluetoothOnOffBroadcastReceiver was not registered", e);
		}
		registered = false;
	}
}
