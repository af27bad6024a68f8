/*
 * Base for error states that wait before trying again. Entering the state starts a background
 * thread that sleeps for getSleepTime milliseconds and then calls the manager's sleepFinished.
 * That leads to sleepFinished here, which sets a new scanning state for the same device address.
 * cancel sets a flag and interrupts the sleeping thread, so a state that has already been left
 * does not report back.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.battery.BatteryInfoHelper;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public abstract class AbstractErrorBluetoothState extends AbstractBluetoothState {

	protected static final int DONT_SLEEP_EXIT_STATE = 0;
	private boolean canceled = false;
	private Thread sleepThread;

	private final String searchedDeviceAdress;

	public AbstractErrorBluetoothState(String searchedDeviceAdress,
			ContextWrapper context, BluetoothManager manager) {
		super(manager, context);
		this.searchedDeviceAdress = searchedDeviceAdress;
	}

	@Override
	public void bluetoothDisabled() {
	}

	@Override
	public void cancel() {
		canceled = true;
		if (null != sleepThread){
			sleepThread.interrupt();
		}
		super.cancel();
	}

	@Override
	public void connectFailed(int connAttemptCount) {
	}

	@Override
	public void connectionFailed() {
	}

	@Override
	public void connectOk() {
	}

	@Override
	public void connectRefused() {
	}

	@Override
	public void doEntryAction() {
		sleep();
	}

	@Override
	public void doExitAction() {
	}

	protected abstract int getSleepTime();

	protected int getSleepTime(String timeInPowerPlugged, String timeInPowerNotPlugged) {
		// Chooses which preference key holds the wait time by whether the device is on external
		// power. The stored text must parse as an integer, or parseInt throws.
		if (BatteryInfoHelper.getInstance(context).getInfo().isPluggedToPowerSource) {
			return Integer.parseInt(PrefsHelper.loadPref(context,
					timeInPowerPlugged));
		}

		return Integer.parseInt(PrefsHelper.loadPref(context,
				timeInPowerNotPlugged));
	}

	@Override
	public void scanFailed() {
	}

	@Override
	public void scanOk() {
	}

	public void sleep() {
		LogEx.v("Sleep Start");
		new Thread() {

			@Override
			public void run() {
				try {
					sleepThread = currentThread();
					// A sleep time of zero returns from run at once, before the canceled check, so
					// no sleepFinished is sent and no retry is scheduled.
					if (getSleepTime() == DONT_SLEEP_EXIT_STATE) {
						return;
					}
					sleep(getSleepTime());
					LogEx.v("Sleep Stop");
				} catch (InterruptedException e) {
					// An interrupt from cancel ends the wait early. The canceled check below then
					// keeps the manager from being told.
					LogEx.e("Exception:", e);
					e.printStackTrace();
				}
				// das Sleep muss abgebrochen werden, wenn der Bluetoothmanager
				// in einen anderen Zustand gewechselt wird
				if (!canceled) {
					manager.sleepFinished();
				}
			}

		}.start();
	}

	@Override
	public void sleepFinished() {
		LogEx.v("Sleep finished");
		// wir versuchen wieder das Device zu finden
		manager.setState(new ScanningBluetoothState(searchedDeviceAdress,
				context, manager));
	}

}
