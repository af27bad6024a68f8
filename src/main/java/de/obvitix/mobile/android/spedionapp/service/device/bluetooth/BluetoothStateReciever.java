/*
 * Tracks the Bluetooth adapter's power state from ACTION_STATE_CHANGED broadcasts, stores the
 * latest value and notifies the registered listeners of every change. resetBluetoothStack
 * power-cycles the adapter with a temporary listener: it disables Bluetooth, re-enables it when
 * the OFF state arrives and finishes when the ON state arrives. Finishing unregisters the
 * receiver, blocks for 3 s and then calls the finished callback. If the adapter is not back on
 * within 60 s, a timeout runnable enables it and finishes anyway.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.IOnBluetoothStackResetFinished;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothStateReciever extends BroadcastReceiver {

	/**
	 * Holds the last state from a broadcast, or a value set through setBluetoothState.
	 */
	private int bluetoothState = 10;

	/**
	 * Copy-on-write, so the reset listener can unregister itself inside notifyListeners; the loop
	 * continues over its snapshot.
	 */
	private final List<IBluetoothStateChangeListener> listeners = new CopyOnWriteArrayList<IBluetoothStateChangeListener>();

	/**
	 * Bound to the looper of the thread that called registerBroadcastReciever; each call replaces
	 * it.
	 */
	private Handler timeoutHandler;

	/**
	 * Blocks the calling thread for 3 s before the callback runs, whether the reset finished
	 * normally or timed out.
	 */
	private void finishReset(ContextWrapper context, IOnBluetoothStackResetFinished finishedListener) {
		unregisterBroadcastReciever(context);
		LogEx.i("Bluetooth Stack Reset Done");
		try {
			// wait before reporting the reset as finished
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (finishedListener != null) {
			finishedListener.onStackResetFinished();
		}
	}

	private void notifyListeners() {
		for (IBluetoothStateChangeListener listener : listeners) {
			listener.onStateChange(this);
		}
	}

	public int getBluetoothState() {
		return bluetoothState;
	}

	public boolean isBluetoothDisabled() {
		return bluetoothState == BluetoothAdapter.STATE_OFF;
	}

	public boolean isBluetoothEnabled() {
		return bluetoothState == BluetoothAdapter.STATE_ON;
	}

	/**
	 * A missing EXTRA_STATE counts as STATE_OFF; values outside the four cases are still stored
	 * and forwarded to listeners.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			LogEx.v("On Bluetooth State Update: " + bluetoothState);
			switch (bluetoothState) {
				case BluetoothAdapter.STATE_OFF:
					LogEx.v("Bluetooth State Changed: STATE_OFF");
					break;
				case BluetoothAdapter.STATE_TURNING_OFF :
					LogEx.v("Bluetooth State Changed: TURNING_OFF");
					break;
				case BluetoothAdapter.STATE_ON:
					LogEx.v("Bluetooth State Changed: STATE_ON");
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					LogEx.v("Bluetooth State Changed: TURNING_ON");
					break;
			}
			notifyListeners();
		}

	}

	/**
	 * new Handler() needs a Looper on the current thread, so one is prepared when the thread has
	 * none.
	 */
	public void registerBroadcastReciever(Context context) {
		// Register for bluetooth adapter state changes
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(this, filter);
		if (Looper.myLooper() == null) {
			// If there is no current Looper on this thread, a new Looper will be created.
			try {
				Looper.prepare();
			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		// Init Timeout Timer
		timeoutHandler = new Handler();
	}

	public void registerListener(IBluetoothStateChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void resetBluetoothStack(final ContextWrapper context, final IOnBluetoothStackResetFinished resetFinishedListener) {
		// One-element holder so the timeout runnable, which is created before the listener, can
		// still unregister it; anonymous classes can only capture effectively final locals.
		final IBluetoothStateChangeListener[] resetListener = new IBluetoothStateChangeListener[1];
		final Runnable timeoutRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					LogEx.e("Bluetooth Stack Reset Timeout!!! - Start");
					if (!BluetoothHelper.isBluetoothEnabled()) {
						BluetoothHelper.enableBluetooth(context);
					}
					LogEx.e("Bluetooth Stack Reset Timeout!!! - Bluetooth enabled");
					unregisterListener(resetListener[0]);
					finishReset(context, resetFinishedListener);

					LogEx.e("Bluetooth Stack Reset Timeout!!! - Done");
				} catch (Exception e) {
					LogEx.e("Exception at Stack Reset" + e);
				}
			}
		};
		// Register as listener to handle timeout and (re)activate bluetooth on state change
		IBluetoothStateChangeListener listener = new IBluetoothStateChangeListener() {
			@Override
			public void onStateChange(BluetoothStateReciever stateReciever) {
				if (stateReciever.isBluetoothDisabled()) {
					// after bluetooth shut down, we need to reactivate bluetooth
					BluetoothHelper.enableBluetooth(context);
				}
				if (stateReciever.isBluetoothEnabled()) {
					timeoutHandler.removeCallbacks(timeoutRunnable);
					unregisterListener(this);
					finishReset(context, resetFinishedListener);
				}
			}
		};
		resetListener[0] = listener;
		this.registerListener(listener);
		// Prepared here so that the looper check in registerBroadcastReciever finds one and
		// timeoutHandler exists before postDelayed.
		if (Looper.myLooper() == null) {
			// If there is no current Looper on this thread, a new Looper will be created.
			try {
				Looper.prepare();
			} catch (Exception e) {
				CrashHandler.getInstance().logException(e);
			}
		}
		registerBroadcastReciever(context);
		BluetoothHelper.disableBluetooth(context);

		// 60000 ms, i.e. 60 s, after which the timeout runnable forces Bluetooth on and finishes
		// the reset.
		timeoutHandler.postDelayed(timeoutRunnable, 60000);

	}

	public void setBluetoothState(int state) {
		bluetoothState = state;
	}


	/**
	 * Unregistering a receiver that is not registered throws in Android; that exception is logged
	 * as a warning and swallowed.
	 */
	public void unregisterBroadcastReciever(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
			LogEx.w("BluetoothStateReciever could not unregister", e);
		}
	}

	public void unregisterListener(IBluetoothStateChangeListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
}
