package de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt;

import android.content.ContextWrapper;

/**
 * Decides whether the MQTT broker can be reached at all before a connect is tried.
 */
public interface IMqttNetworkConnectionTester {

	boolean isNetworkConnectionToMqttBrokerAvailable(ContextWrapper context);
}
