/*
 * Snapshots hardware traits of the device as XML attributes. generate fills every field from Build
 * and DeviceInfoHelper, and hasSignificantChanges compares this snapshot with another one to
 * decide whether the difference matters. Every attribute is optional, so a parsed snapshot may
 * hold nulls.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo;

import android.content.ContextWrapper;
import android.os.Build;

import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * Contains hardware-relevant informations for device
 */
public class HardwareDeviceInfo implements Serializable, ISignificantChangesAware<HardwareDeviceInfo> {

	private static final long serialVersionUID = -5139722427458391187L;

	@Attribute(name = "manufacturer", required = false)
	public String manufacturer;

	@Attribute(name = "model", required = false)
	public String model;

	@Attribute(name = "screen_size", required = false)
	public String screenSize;

	@Attribute(name = "is_tablet", required = false)
	public Boolean isTablet;

	@Attribute(name = "has_gps", required = false)
	public Boolean hasGps;

	@Attribute(name = "has_bluetooth_le", required = false)
	public Boolean hasBluetoothLe;

	/**
	 * Builds a snapshot from the running device.
	 */
	public static HardwareDeviceInfo generate(ContextWrapper contextWrapper) {
		HardwareDeviceInfo hardwareDeviceInfo = new HardwareDeviceInfo();
		hardwareDeviceInfo.manufacturer = Build.MANUFACTURER;
		hardwareDeviceInfo.model = Build.MODEL;
		hardwareDeviceInfo.screenSize = DeviceInfoHelper.getScreenSizeName(contextWrapper);
		hardwareDeviceInfo.isTablet = DeviceInfoHelper.isTablet(contextWrapper);
		hardwareDeviceInfo.hasGps = DeviceInfoHelper.hasGpsHardware(contextWrapper);
		hardwareDeviceInfo.hasBluetoothLe = DeviceInfoHelper.isBluetoothLeAvailable(contextWrapper);
		return hardwareDeviceInfo;
	}

	/**
	 * As for the software info, a field only counts when the value compared with is non-null.
	 */
	@Override
	public boolean hasSignificantChanges(HardwareDeviceInfo to) {
		if (to == null)
			return true;

		// Only manufacturer, model and screen size are compared; the three Boolean flags never
		// count. A null on the compared side is skipped: with to.model null and this.model "X", no
		// change is reported. A null to reports a change.
		if (to.manufacturer != null && !to.manufacturer.equals(this.manufacturer))
			return true;

		if (to.model != null && !to.model.equals(this.model))
			return true;

		if (to.screenSize != null && !to.screenSize.equals(this.screenSize))
			return true;

		return false;
	}
}
