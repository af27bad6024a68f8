package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * Contains the identifiers of the device and its SIM card
 */
public class IdentityDeviceInfo implements Serializable, ISignificantChangesAware<IdentityDeviceInfo> {

	private static final long serialVersionUID = 2916001538338404120L;

	@Attribute(name = "device_id", required = false)
	public String deviceId;

	@Attribute(name = "android_id", required = false)
	public String androidId;

	@Attribute(name = "wlan_mac", required = false)
	public String wlanMac;

	@Attribute(name = "sim_serial_nr", required = false)
	public String simSerialNr;

	@Attribute(name = "imsi", required = false)
	public String imsi;

	@Attribute(name = "phone_nr", required = false)
	public String phoneNr;

	/**
	 * Builds a snapshot from the running device. Values the app may not read stay as the helper
	 * returns them.
	 */
	public static IdentityDeviceInfo generate(ContextWrapper contextWrapper) {
		IdentityDeviceInfo identityDeviceInfo = new IdentityDeviceInfo();
		identityDeviceInfo.deviceId = DeviceInfoHelper.getUniqueDeviceID(contextWrapper);
		identityDeviceInfo.androidId = DeviceInfoHelper.getAndroidID(contextWrapper);
		identityDeviceInfo.wlanMac = DeviceInfoHelper.getWlanMac(contextWrapper);
		identityDeviceInfo.simSerialNr = DeviceInfoHelper.getSIMSerialNumber(contextWrapper);
		identityDeviceInfo.imsi = DeviceInfoHelper.getIMSI(contextWrapper);
		identityDeviceInfo.phoneNr = DeviceInfoHelper.getPhoneNumber(contextWrapper);
		return identityDeviceInfo;
	}

	/**
	 * A changed SIM card (serial, IMSI or phone number) or device id counts. A field only counts
	 * when the value compared with is non-null.
	 */
	@Override
	public boolean hasSignificantChanges(IdentityDeviceInfo to) {
		if (to == null)
			return true;

		if (to.deviceId != null && !to.deviceId.equals(this.deviceId))
			return true;

		if (to.simSerialNr != null && !to.simSerialNr.equals(this.simSerialNr))
			return true;

		if (to.imsi != null && !to.imsi.equals(this.imsi))
			return true;

		if (to.phoneNr != null && !to.phoneNr.equals(this.phoneNr))
			return true;

		return false;
	}
}
