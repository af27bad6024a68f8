/*
 * Connects the app's service lifecycle to an MQTT worker whose broker URL comes from the
 * PRITALIA_MQTT_URL preference, with a built-in default when that preference is unset. The
 * constructor registers the connector as a WiFi listener and builds the worker, so start() can be
 * called right away. A WiFi connection event triggers a reconnect if the worker is disconnected.
 * stop() and dispose() both tear the worker down and set it to null, after which every other
 * method silently does nothing.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.communication.WebserviceUrlChooser;
import de.obvitix.mobile.android.spedionapp.service.communication.fallback.WebServiceUrlChooserWithOnlineFallbackLookUp;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.IWifiConnectionListener;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import org.eclipse.paho.client.mqttv3.MqttCallback;

public class PritaliaConnector implements IServiceWorker, IWifiConnectionListener {

	private MqttServiceWorker mqttServiceWorker = null;
	private final WifiConnectionManager wifiConnectionManager;
	private final WebserviceUrlChooser webserviceUrlChooser;

	@SuppressWarnings("deprecation")
	public PritaliaConnector(ContextWrapper context,
	                           final WifiConnectionManager wifiConnectionManager) {
		this.wifiConnectionManager = wifiConnectionManager;
		this.wifiConnectionManager.addListener(this);
		// The broker URL preference is read only once, here, so a later change to it needs a new
		// connector. The resulting chooser is shared with the worker.
		this.webserviceUrlChooser = new WebServiceUrlChooserWithOnlineFallbackLookUp(PrefsHelper.loadString(context, "PRITALIA_MQTT_URL", "tcp://10.1.0.1:1883"), context);
		this.mqttServiceWorker = new MqttServiceWorker(context, this.webserviceUrlChooser, wifiConnectionManager);
	}

	public void addMqttCallback(String topic, MqttCallback callback) {
		if (mqttServiceWorker != null) {
			// Worker failures are logged and swallowed, so the caller gets no sign that the topic
			// callback was not registered.
			try {
				mqttServiceWorker.addTopicCallback(topic, callback);
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
	}

	@Override
	public void dispose() {
		// Unsubscribing first keeps further WiFi events from reaching the connector. stop() does
		// not do this, but the null check in onConnectedToMainWifi covers that case.
		wifiConnectionManager.removerListener(this);
		if (mqttServiceWorker != null) {
			mqttServiceWorker.stop();
			mqttServiceWorker.dispose();
			mqttServiceWorker = null;
		}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void onConnectedToMainWifi() {
		// Reconnects only when the worker still exists and reports itself disconnected, so a WiFi
		// event after stop() or while connected does nothing.
		if (mqttServiceWorker != null && !mqttServiceWorker.isConnected()) {
			mqttServiceWorker.reconnect(500L);
		}
	}

	public void removeMqttCallback(String topic) {
		if (mqttServiceWorker != null) {
			try {
				mqttServiceWorker.removeTopicCallback(topic);
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
	}

	public void reset() {
		if (mqttServiceWorker != null) {
			// Unlike stop(), this keeps the same worker instance and starts it again after
			// disposing it, so the field is never cleared here.
			mqttServiceWorker.stop();
			mqttServiceWorker.dispose();
			mqttServiceWorker.start();
		}
	}

	@Override
	public void start() {
		if (mqttServiceWorker != null) {
			mqttServiceWorker.start();
		}
	}

	@Override
	public void stop() {
		if (mqttServiceWorker != null) {
			mqttServiceWorker.stop();
			mqttServiceWorker.dispose();
			mqttServiceWorker = null;
		}
	}
}
