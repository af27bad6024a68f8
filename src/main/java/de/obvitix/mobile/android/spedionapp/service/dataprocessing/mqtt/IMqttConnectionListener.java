package de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt;

/**
 * Told by the MqttServiceWorker when its connection to the broker comes up or goes down.
 */
public interface IMqttConnectionListener {

	void isConnected();

	void isDisconnected();
}
