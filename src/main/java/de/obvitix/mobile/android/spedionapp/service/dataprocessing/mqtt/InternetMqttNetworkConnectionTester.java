package de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt;

import android.content.ContextWrapper;
import android.net.NetworkInfo;

import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;

/**
 * For brokers on the internet: reachable when the device has a connected network.
 */
public class InternetMqttNetworkConnectionTester implements IMqttNetworkConnectionTester {

	@Override
	public boolean isNetworkConnectionToMqttBrokerAvailable(ContextWrapper context) {
		NetworkInfo networkInfo = NetworkInfoHelper.getNetworkInfo(context);
		return networkInfo != null && networkInfo.isConnected();
	}
}
