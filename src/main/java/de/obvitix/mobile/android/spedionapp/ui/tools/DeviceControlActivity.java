/*
 * Shows a screen of switches and buttons for device settings (Bluetooth, mobile connection, GPS,
 * system time, doze exemption, roaming, download manager, Bluetooth pairing) and sends most of
 * them to Android settings screens through startActivitySecMode, which may ask for a PIN first
 * when secure mode is on. onCreate inflates the view binding, wires each section once and starts a
 * Runnable that every 1000 ms reads the real Bluetooth, GPS and airplane-mode state into the three
 * toggles; onDestroy stops it. Each check method detaches its toggle's listener while setting the
 * state, so the refresh never triggers an action. The download manager section is re-evaluated on
 * every onResume.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;

import de.obvitix.mobile.android.base.util.download.DownloadManagerHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutDeviceControllActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.ui.DeviceControlPasswordSetting;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothHelper;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.pairing.BluetoothPairingActivity;
import de.obvitix.mobile.android.spedionapp.util.info.AirPlaneModeHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Zeigt Schalter für diverse Geräteeinstellungen
 */
public class DeviceControlActivity extends AbstractDataServiceClient {

	private final View.OnClickListener setSystemTimeButton = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
			startActivitySecMode(intent);
		}
	};
	/**
	 * Checked asks BluetoothSwitchDialoge to switch Bluetooth on, unchecked to switch it off; the
	 * toggle is set back to the real adapter state by the periodic refresh.
	 */
	private final CompoundButton.OnCheckedChangeListener bluetoothToggleButton = (compoundButton, isChecked) -> {
		if (getBluetoothToggleButton().isChecked()) {
			BluetoothSwitchDialoge.getInstance(DeviceControlActivity.this).enableBluetooth();
		}
		else {
			BluetoothSwitchDialoge.getInstance(DeviceControlActivity.this).disableBluetooth();
		}
	};
	/**
	 * Checked means mobile connection on, that is airplane mode off. Below Android 4.2 (as
	 * DeviceInfoHelper reports) airplane mode is switched directly; on later versions only the
	 * airplane-mode settings screen is opened, and the toggle keeps the clicked state until the
	 * next refresh resets it.
	 */
	private final CompoundButton.OnCheckedChangeListener mobileConnectionChangeListener = (componentbutton, isChecked) -> {
		if (DeviceInfoHelper.isAndroidVersionSmaller4_2()) {
			if (getMobileConnectionToggleButton().isChecked()) {
				AirPlaneModeHelper.disable(DeviceControlActivity.this);
			}
			else {
				AirPlaneModeHelper.enable(DeviceControlActivity.this);
			}
		}
		else {
			Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			startActivitySecMode(intent);
		}
	};
	/**
	 * The new state is ignored: any click only opens the location settings, and the 1000 ms
	 * refresh sets the toggle to whatever GpsPositionCache reports.
	 */
	private final CompoundButton.OnCheckedChangeListener gpsToggleButtonChangeListener = (compoundbutton, isChecked) -> {
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivitySecMode(intent);
	};
	/**
	 * Matched in onActivityResult to recognise the return from the battery-optimisation request
	 * started in initDozeMode.
	 */
	private static final int DOZE_REQUEST_CODE = 54921;
	private final Handler handler = new Handler();
	/**
	 * Re-posts itself after each run, so once started it runs every 1000 ms on the main thread
	 * until onDestroy removes it.
	 */
	private final Runnable refreshToggleButtenStateRunnable = new Runnable() {
		@Override
		public void run() {
			refreshBluetoothToggle(DeviceControlActivity.this);
			refreshGpsToggle(DeviceControlActivity.this);
			refreshMobileConnectionToggle(DeviceControlActivity.this);

			handler.postDelayed(refreshToggleButtenStateRunnable, 1000);
		}

	};

	@SuppressLint("InlinedApi")
	private void checkBluetooth() {
		// Listener entfernen, damit das Setzen des Zustands keine Aktion auslöst
		getBluetoothToggleButton().setOnCheckedChangeListener(null);
		if (BluetoothHelper.isBluetoothEnabled()) {
			getBluetoothToggleButton().setChecked(true);
		}
		else {
			getBluetoothToggleButton().setChecked(false);
		}
		getBluetoothToggleButton().setOnCheckedChangeListener(bluetoothToggleButton);
	}

	private void checkGPS() {
		// Same detach, set, reattach pattern as checkBluetooth, here driven by the GPS state.
		getGPSToggleButton().setOnCheckedChangeListener(null);
		if (GpsPositionCache.isGpsEnabled(this)) {
			getGPSToggleButton().setChecked(true);
		}
		else {
			getGPSToggleButton().setChecked(false);
		}
		getGPSToggleButton().setOnCheckedChangeListener(gpsToggleButtonChangeListener);
	}

	private void checkMobileConnection() {
		getMobileConnectionToggleButton().setOnCheckedChangeListener(null);
		// The toggle shows the inverse of airplane mode: airplane mode on leaves it unchecked, off
		// leaves it checked.
		if (AirPlaneModeHelper.isEnabled(this)) {
			getMobileConnectionToggleButton().setChecked(false);
		}
		else {
			getMobileConnectionToggleButton().setChecked(true);
		}

		getMobileConnectionToggleButton().setOnCheckedChangeListener(mobileConnectionChangeListener);

	}

	/**
	 * Returns true only on API 23 (M) or later when the app is already exempt from battery
	 * optimisations; in that case it also relabels and disables the doze button so it cannot be
	 * pressed again. Returns false on older versions or when not exempt and leaves the button
	 * unchanged.
	 */
	private boolean deactivateDozeButton() {
		String packageName = getPackageName();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (pm.isIgnoringBatteryOptimizations(packageName)) {
				final AppCompatButton dozeButton = binding.deviceControllDozeMode;
				dozeButton.setText(getString(R.string.doze_mode_deactivated));
				dozeButton.setEnabled(false);
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the exemption request re-checks the state; a cancelled
		// request leaves the button active.
		if (requestCode == DOZE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				deactivateDozeButton();
			}
		}
	}

	private ToggleButton getBluetoothToggleButton() {
		return (ToggleButton) findViewById(R.id.device_controll_bluetooth);
	}

	private ToggleButton getGPSToggleButton() {
		return (ToggleButton) findViewById(R.id.device_controll_gps);
	}

	private ToggleButton getMobileConnectionToggleButton() {
		return (ToggleButton) findViewById(R.id.device_controll_network);
	}

	private void initBluetoothPairingButton() {
		// The section stays hidden unless the stored preference enables in-app pairing, and the
		// click listener is only attached when it is shown.
		if (PrefsHelper.loadBooleanPref(this, "BLUETOOTH_IN_APP_PAIRING_MODULE_ENABLED")) {
			binding.deviceControllBluetoothPairingModeSection.setVisibility(View.VISIBLE);
			binding.deviceControllBluetoothPairingMode.setOnClickListener(v -> {
				Intent intent = new Intent(DeviceControlActivity.this, BluetoothPairingActivity.class);
				startActivity(intent);
			});
		}
		else {
			binding.deviceControllBluetoothPairingModeSection.setVisibility(View.GONE);
		}
	}

	private void initBluetoothToggleButton() {
		checkBluetooth();
	}

	private void initDownloadManager() {
		// Shown only when the system download manager exists but is disabled; because this runs
		// from onResume, the section hides again after the user has enabled it and returns.
		if (DownloadManagerHelper.isAndroidDownloadManagerInstalled(this)
				&& !DownloadManagerHelper.isAndroidDownloadManagerEnabled(this)) {
			findViewById(R.id.device_controll_download_manager_section).setVisibility(View.VISIBLE);
			Button button = (Button) findViewById(R.id.device_controll_download_manager);
			button.setOnClickListener(view -> DownloadManagerHelper.enableDownloadManager(DeviceControlActivity.this));
		}
		else {
			findViewById(R.id.device_controll_download_manager_section).setVisibility(View.GONE);
		}
	}

	private void initDozeMode() {
		if (DeviceInfoHelper.hasDozeMode(this)) {
			binding.deviceControllDozeModeSection.setVisibility(View.VISIBLE);
			// The click listener is attached only while the app is not yet exempt; the request's
			// result arrives in onActivityResult under DOZE_REQUEST_CODE.
			if (!deactivateDozeButton()) {
				binding.deviceControllDozeMode
						.setOnClickListener(v -> {
							LogEx.v("Start Doze Intent 1");
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
							// The request names this app through a package: URI built from its own
							// package name.
							Uri data = Uri.parse("package:" + getPackageName());
							intent.setData(data);
							startActivityForResult(intent, DOZE_REQUEST_CODE);
							LogEx.v("Start Doze Intent 2");
						});
			}
		}
		else {
			binding.deviceControllDozeModeSection.setVisibility(View.GONE);
		}

	}

	private void initGPSToggleButton() {
		checkGPS();
	}

	private void initMobileConnectionToggleButton() {
		checkMobileConnection();
	}

	private void initSetSystemTime() {
		binding.deviceControllSystemtime.setOnClickListener(setSystemTimeButton);
	}

	LayoutDeviceControllActivityBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Content is set before super.onCreate runs; every init method below relies on binding
		// being non-null.
		binding = LayoutDeviceControllActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		binding.deviceSettings.setOnClickListener(this::onDeviceSettingsClick);

		super.onCreate(savedInstanceState);

		initBluetoothToggleButton();
		initMobileConnectionToggleButton();
		initGPSToggleButton();
		initSetSystemTime();
		initDozeMode();
		initSetupRoamingButton();
		initBluetoothPairingButton();

		// The first refresh runs 1000 ms after creation; after that the Runnable keeps
		// rescheduling itself.
		handler.postDelayed(refreshToggleButtenStateRunnable, 1000);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// BluetoothSwitchDialoge gets the first chance to build the dialog for this id; a null
		// result falls back to the default handling.
		Dialog dialog = BluetoothSwitchDialoge.getInstance(this).onCreateDialog(id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onDataServiceConnected() {
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_toolbox_device_control);
	}

	@Override
	public List<DataType> getDataTypes() {
		// Returns a new empty list on each call; both bundle visitors below are null as well.
		return new ArrayList<>();
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	public void initSetupRoamingButton() {
		binding.deviceSetupRoaming.setOnClickListener(view -> {
			// An exception while opening the roaming settings is only logged, so the click then
			// does nothing.
			try {
				Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
				startActivitySecMode(intent);
			} catch (Exception e) {
				LogEx.e("Exception: ", e);
			}
		});
	}

	@Override
	protected void onResume() {
		initDownloadManager();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the self-rescheduling refresh; without it the handler would keep running the
		// checks against the destroyed activity.
		handler.removeCallbacks(refreshToggleButtenStateRunnable);
		super.onDestroy();
	}

	public void onDeviceSettingsClick(View button) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
		startActivitySecMode(intent);
	}

	/**
	 * Starts the intent directly unless secure mode is on and a password setting is stored. The
	 * stored string is XML for DeviceControlPasswordSetting: protected with a non-empty custom
	 * password passes that password to startActivityWithPINCheck, protected without one uses the
	 * date-based PIN check, and unprotected starts directly. A string that fails to deserialize is
	 * logged and also leads to the date-based PIN check rather than a direct start.
	 */
	public void startActivitySecMode(Intent intent) {
		final String devicePassword = PrefsHelper.loadString(this, "SECUREMODE_DEVICE_CONTROL_PASSWORD", "");
		if (getSecureModeManager().isSecureModeEnabled() && devicePassword != null && !devicePassword.isEmpty()) {
			try {
				final DeviceControlPasswordSetting deviceRestrictionSetting = SimpleXMLSerializer
						.deserializeFromString(DeviceControlPasswordSetting.class,
								devicePassword);
				if (deviceRestrictionSetting.isPasswordProtected()) {
					if (deviceRestrictionSetting.getCustomPassword() != null
							&& !deviceRestrictionSetting.getCustomPassword()
							.isEmpty()) {
						startActivityWithPINCheck(intent, null,
								deviceRestrictionSetting.getCustomPassword());
					} else {
						startActivityWithDatePINCheck(intent);
					}
				} else {
					startActivity(intent);
				}
			} catch (Exception e) {
				LogEx.e(e);
				startActivityWithDatePINCheck(intent);
			}
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Called by the refresh Runnable; each of these three helpers just runs the matching check
	 * method on the given activity.
	 */
	private static void refreshBluetoothToggle(DeviceControlActivity activity) {
		activity.checkBluetooth();
	}

	private static void refreshGpsToggle(DeviceControlActivity activity) {
		activity.checkGPS();
	}

	private static void refreshMobileConnectionToggle(DeviceControlActivity activity) {
		activity.checkMobileConnection();
	}
}
