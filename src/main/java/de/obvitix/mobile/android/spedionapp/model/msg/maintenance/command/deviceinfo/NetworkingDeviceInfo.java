package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * Contains the mobile network settings of the device
 */
public class NetworkingDeviceInfo implements Serializable, ISignificantChangesAware<NetworkingDeviceInfo> {

	private static final long serialVersionUID = -8894390012719493312L;

	@Attribute(name = "network_operator", required = false)
	public String networkOperator;

	@Attribute(name = "sim_operator", required = false)
	public String simOperator;

	@Attribute(name = "apn", required = false)
	public String apn;

	@Attribute(name = "roaming_enabled", required = false)
	public Boolean roamingEnabled;

	/**
	 * Builds a snapshot from the running device.
	 */
	public static NetworkingDeviceInfo generate(ContextWrapper contextWrapper) {
		NetworkingDeviceInfo networkingDeviceInfo = new NetworkingDeviceInfo();
		networkingDeviceInfo.networkOperator = DeviceInfoHelper.getNetworkOperatorName(contextWrapper);
		networkingDeviceInfo.simOperator = DeviceInfoHelper.getSimOperatorName(contextWrapper);
		networkingDeviceInfo.apn = DeviceInfoHelper.getCurrentApn(contextWrapper);
		networkingDeviceInfo.roamingEnabled = DeviceInfoHelper.isRoamingEnabled(contextWrapper);
		return networkingDeviceInfo;
	}

	/**
	 * The network operator changes while driving abroad, so only the SIM operator, the APN and the
	 * roaming setting count. A field only counts when the value compared with is non-null.
	 */
	@Override
	public boolean hasSignificantChanges(NetworkingDeviceInfo to) {
		if (to == null)
			return true;

		if (to.simOperator != null && !to.simOperator.equals(this.simOperator))
			return true;

		if (to.apn != null && !to.apn.equals(this.apn))
			return true;

		if (to.roamingEnabled != null && !to.roamingEnabled.equals(this.roamingEnabled))
			return true;

		return false;
	}
}
