package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.MqttConnectionState;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.truckbox.TruckboxWifiUnlockState;

import java.io.Serializable;

/**
 * Network and connection details of the device, for the support screens. The network values stay
 * null when there is no active network; boolean network flags are kept as the strings "true" or
 * "false".
 */
public class ConnectionInfos implements Serializable {

	private static final long serialVersionUID = 5412785931276455102L;

	public String availableNetwork;
	public String macAddress;
	public String networkState;
	public String connectedToInternet;
	public String isRoaming;
	public String isRoamingEnabled;
	public String apnSettings;
	public String networkOperatorName;
	public String networkType;
	public String simOperatorName;
	public String ipAddress;
	public String dnsServer;
	public boolean isAPActive;
	public boolean isSmartNetworkSwitchActive;
	public boolean hasDeviceNFCSensor;
	public boolean isNFCSensorActive;
	public MqttConnectionState MsgPushConnectionState;
	public TruckboxWifiUnlockState truckboxWifiUnlockState;
	/**
	 * Timestamp of the last successful connect to the web service, as stored in the preferences.
	 */
	public String lastConnectToObvitix;
}
