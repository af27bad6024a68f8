package de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt;

/**
 * State of the MQTT connection of the push trigger, shown in the connection infos.
 */
public enum MqttConnectionState {
	Connected,
	Disconnected,
	/**
	 * No MQTT connection is used (push disabled, or no customer and vehicle stored).
	 */
	NotUsed
}
