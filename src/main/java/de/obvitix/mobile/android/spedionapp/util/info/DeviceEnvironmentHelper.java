package de.obvitix.mobile.android.spedionapp.util.info;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import de.obvitix.mobile.android.base.util.info.BaseDeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.externalApps.AppAvailabilityChecker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Static lookups of device hardware, build and storage properties.
 */
public class DeviceEnvironmentHelper {

	/**
	 * Returns the current display orientation of user interface elements
	 * (displayed items).
	 */
	public static int getConfigurationDisplayOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * Returns the metrics of the application's main display.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Checks if the mobile device has bluetooth support
	 *
	 * @return true if a default bluetooth adapter exists
	 */
	public static boolean hasBluetooth() {
		// Any exception from the adapter lookup is treated as no Bluetooth.
		try {
			return (BluetoothAdapter.getDefaultAdapter() != null);
		} catch (Exception e) {
			LogEx.e("Exception: ", e);
			return false;
		}
	}

	/**
	 * Returns the current model name of the running device
	 */
	public static String getModelName() {
		return Build.MODEL;
	}
	
	/**
	 * Returns the current device product name, maybe not human readable.
	 */
	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static boolean isCameraGpsParameterSetAllowed() {
		if (Build.PRODUCT.startsWith("razor")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks if there is a NFC sensor on the device. Get API Level from
	 * Build.VERSION_CODES Returns always false for OS version smaller 2.3.3
	 *
	 * @return true if device has NFC hardware installed otherwise false
	 */
	@SuppressLint("NewApi")
    public static boolean hasNFCSensor(ContextWrapper contextWrapper) {
		// On versions below GINGERBREAD_MR1 the NFC lookup is skipped and false is returned. This
		// also makes isNFCSensorActive false there.
		if (BaseDeviceInfoHelper.isAndroidVersionSmaller(Build.VERSION_CODES.GINGERBREAD_MR1)) {
			return false;
		} else {
			return (NfcAdapter.getDefaultAdapter(contextWrapper) != null);
		}
	}

	/**
	 * Checks if the NFC sensor on the device is active.
	 *
	 * @return true if NFC sensor is enabled
	 */
	@SuppressLint("NewApi")
    public static boolean isNFCSensorActive(ContextWrapper contextWrapper) {
		if (!hasNFCSensor(contextWrapper)) {
			return false;
		} else {
			// Reached only after hasNFCSensor found a non-null adapter, so the second lookup is
			// expected to return one too.
			return NfcAdapter.getDefaultAdapter(contextWrapper).isEnabled();
		}
	}

	/**
	 * Checks if the provided mobile device has a camera device.
	 *
	 * @return true if OS has camera system feature
	 */
	public static boolean hasCamera(ContextWrapper this_context) {
		return this_context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Returns the manufacturer of the device.
	 */
	public static String getVendorName() {
		return Build.MANUFACTURER;
	}

	/**
	 * Returns the device name in the bluetooth network.
	 * @return the device name if supported, else null
	 */
	public static String getDeviceName() {
		// The empty initial value is always overwritten: it becomes the adapter name, or null
		// without an adapter.
		String deviceName = "";
		if(BluetoothAdapter.getDefaultAdapter() != null)
			deviceName = BluetoothAdapter.getDefaultAdapter().getName();
		else
			deviceName = null;
		return deviceName;
	}
	
	/**
	 * Returns the free internal storage size in MB.
	 */
	public static float getFreeInternalFlashSize() {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		// The cast to long comes before the multiply so the byte count cannot overflow int.
		// Example: 1,000,000 blocks × 4096 bytes = 4,096,000,000 bytes, which is past
		// Integer.MAX_VALUE. Integer division then truncates this to 3906 MB before it becomes a
		// float.
		float freeSize = (((long) statFs.getAvailableBlocks() * statFs.getBlockSize()) / 1024) / 1024;
		return freeSize;
	}

	/**
	 * Returns the total internal storage size in MB.
	 */
	public static float getInternalFlashSize() {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		// Same long arithmetic and whole-MB truncation as getFreeInternalFlashSize.
		float SIZE_MB = (((long) statFs.getBlockCount() * statFs.getBlockSize()) / 1024) / 1024;
		return SIZE_MB;
	}
	
	/**
	 * Checks if a telephone app is installed on the system
	 * @param packageManager package manager used for the lookup
	 * 
	 * @return	true if app is installed
	 */
	public static boolean isTelephoneAppInstalled(PackageManager packageManager) {
		// Any installed activity that handles ACTION_DIAL counts as a telephone app.
		Intent probeIntent = new Intent();
		probeIntent.setAction(Intent.ACTION_DIAL); 
		return AppAvailabilityChecker.isAppInstalledWithAction(probeIntent, packageManager);
	}
	
	/**
	 * Returns whether the last three characters of the device build name
	 * match one of the known bad builds.
	 * 
	 * @return boolean
	 */
	public static boolean getBadAndroidBuild() {
		try {
			String [] badBuilds = new String[]{"JH3","JH8","JHA","JI2","JID","JJ4","JJ7","JM1","JM6","JJ2","JJ3","JI4","JI5","JMA","JMC","JMD","JME","JMF","JK1","JK2","JK5"};
			String buildName = DeviceInfoHelper.getBuildName();
			// A null name, or one shorter than three characters, throws here and ends in the
			// catch, which returns false.
			String deviceBuild = buildName.substring(buildName.length() - 3,
					buildName.length());
			LogEx.d("BTCheck: getBadAndroidBuild " + deviceBuild);
			boolean buildMatch = false;
			// The bound 21 equals the length of badBuilds. Adding entries needs this bound raised,
			// or they are never checked.
			for (int i = 0; i < 21; i++) {
				LogEx.d("BTCheck: getBadAndroidBuild " + badBuilds[i] + " - " + deviceBuild);
				if (badBuilds[i].equals(deviceBuild)) {
					buildMatch = true;
					break;
					}
				}
			return buildMatch;
			}
		catch (Exception e) {
			LogEx.e("Exception: ", e);
			return false;
		}
	}
	public static String getCPU_ABI(){
	  return Build.CPU_ABI;	
	}
}
