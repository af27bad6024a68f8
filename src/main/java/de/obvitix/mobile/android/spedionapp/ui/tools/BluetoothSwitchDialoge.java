package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

/**
 * Switches Bluetooth on and off for the device control screen. Where the app may not switch it
 * itself, the system asks the driver (switching on) or its settings screen opens (switching off).
 * Without Bluetooth on the device a dialog says so.
 */
@SuppressLint("MissingPermission")
public class BluetoothSwitchDialoge {

	private static final int DIALOG_ID_BLUETOOTH_NOT_AVAILABLE = 7301;

	private final Activity activity;

	private BluetoothSwitchDialoge(Activity activity) {
		this.activity = activity;
	}

	public static BluetoothSwitchDialoge getInstance(Activity activity) {
		return new BluetoothSwitchDialoge(activity);
	}

	public void enableBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			activity.showDialog(DIALOG_ID_BLUETOOTH_NOT_AVAILABLE);
		} else if (!adapter.isEnabled()) {
			LogEx.v("Bluetooth: request enable");
			activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		}
	}

	public void disableBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			activity.showDialog(DIALOG_ID_BLUETOOTH_NOT_AVAILABLE);
		} else if (adapter.isEnabled()) {
			LogEx.v("Bluetooth: disable");
			// From Android 13 on apps may no longer switch Bluetooth off themselves.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
			} else {
				adapter.disable();
			}
		}
	}

	/**
	 * The dialog for the id if it is one of this class's, else null.
	 */
	public Dialog onCreateDialog(int id) {
		if (id == DIALOG_ID_BLUETOOTH_NOT_AVAILABLE) {
			return TextDialog.get(activity, activity.getString(R.string.bluetooth_switch_dialoge_title),
					activity.getString(R.string.bluetooth_switch_dialoge_not_available), activity.getString(R.string.ok));
		}
		return null;
	}
}
