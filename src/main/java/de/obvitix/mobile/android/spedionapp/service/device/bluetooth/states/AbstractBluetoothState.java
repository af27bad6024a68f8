package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothStateReciever;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Base of the states: holds the manager and the context, and runs a Bluetooth stack reset whose
 * broadcast receiver cancel removes again. Only the connected state can send.
 */
public abstract class AbstractBluetoothState implements IBluetoothState {

	protected final BluetoothManager manager;
	protected final ContextWrapper context;
	private BluetoothStateReciever stackResetReciever;

	public AbstractBluetoothState(BluetoothManager manager, ContextWrapper context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void cancel() {
		if (stackResetReciever != null) {
			stackResetReciever.unregisterBroadcastReciever(context);
			stackResetReciever = null;
		}
	}

	/**
	 * Switches Bluetooth off and on again; finishedListener is told when it is back on.
	 */
	protected void resetBluetoothStack(IOnBluetoothStackResetFinished finishedListener) {
		LogEx.i("Reset Bluetooth Stack in " + getClass().getSimpleName());
		stackResetReciever = new BluetoothStateReciever();
		stackResetReciever.resetBluetoothStack(context, finishedListener);
	}

	@Override
	public boolean send(byte[] bytes) {
		LogEx.w("Bluetooth send in state " + getStateID() + " not possible");
		return false;
	}
}
