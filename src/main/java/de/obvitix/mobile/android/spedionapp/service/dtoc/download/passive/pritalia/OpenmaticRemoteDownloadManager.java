/*
 * Receives tachograph files that the box pushes over MQTT and feeds them into the passive download
 * flow of the base class. Each JSON message on the digitacho topic is parsed to DigiTachoData,
 * turned into a vehicle or driver file, stored in receivedFile and passed on to
 * checkIfDownloadRequired. The doDriver1, doDriver2 and doVehicle download overrides then hand
 * that stored file to processDownload. start registers the topic callback before starting the
 * connector, and stop removes it again.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.pritalia;

import android.content.ContextWrapper;

import com.pritalia.app.spedionintegration.ObvitixGsonBuilder;
import com.pritalia.app.spedionintegration.mqttmodel.DigiTachoData;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.PritaliaConnector;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.AbstractPassiveRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.RemoteDownloadType;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.file.IDtcoFile;
import de.obvitix.mobile.dtco.file.driver.DriverDtcoFile;
import de.obvitix.mobile.dtco.file.vehicle.VehicleDtcoFile;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Passive download from the Openmatic box (Pritalia): the box downloads the tachograph itself and
 * publishes each file as DigiTachoData on the MQTT topic DIGITACHO_TOPIC of its broker, reached over
 * the box's wifi.
 */
public class OpenmaticRemoteDownloadManager extends AbstractPassiveRemoteDownloadManager {

	public static final String DIGITACHO_TOPIC = "digitacho";

	private final PritaliaConnector pritaliaConnector;
	/**
	 * Holds the newest file from the box and is replaced by each usable message. The download
	 * overrides read this field instead of taking a file, so it is set before
	 * checkIfDownloadRequired is called.
	 */
	private IDtcoFile receivedFile;
	/**
	 * Returned by getCurrentDownloadState; this text stays until the first usable file arrives.
	 */
	private String lastFileInfo = "No file received from box";

	private final MqttCallback digiTachoCallback = new MqttCallback() {
		@Override
		public void connectionLost(Throwable cause) {
		}

		@Override
		public void messageArrived(String topic, MqttMessage message) {
			try {
				// The payload is read as UTF-8 JSON. Parse errors and exceptions from
				// onDigiTachoData are caught and only logged, so they do not propagate into the
				// MQTT client's callback.
				onDigiTachoData(ObvitixGsonBuilder.getGson().fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), DigiTachoData.class));
			} catch (Exception e) {
				writeLogEntry("Openmatic: DigiTachoData not usable - " + e.getMessage());
			}
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
		}
	};

	public OpenmaticRemoteDownloadManager(ContextWrapper context, WifiConnectionManager wifiConnectionManager, IMainProcessingLogic mainProcessingLogic) {
		super(context, wifiConnectionManager, mainProcessingLogic);
		this.pritaliaConnector = new PritaliaConnector(context, wifiConnectionManager);
	}

	/**
	 * Synchronized, so a file is handed on before the next one is taken.
	 */
	private synchronized void onDigiTachoData(DigiTachoData data) {
		// Null data, or a type name matching none of Driver1, Driver2 or Vehicle, gives null, and
		// the message is dropped with a log entry.
		RemoteDownloadType type = data != null ? RemoteDownloadType.fromName(data.getType()) : null;
		if (type == null) {
			writeLogEntry("Openmatic: unknown file type " + (data != null ? data.getType() : null));
			return;
		}
		// Driver1 and Driver2 both become a DriverDtcoFile; only Vehicle becomes a
		// VehicleDtcoFile.
		receivedFile = type == RemoteDownloadType.Vehicle ? new VehicleDtcoFile(data.getData()) : new DriverDtcoFile(data.getData());
		Date now = DateUtilities.getActDateTime();
		lastFileInfo = "Last file from box: " + data.getFilename() + " (" + type + ") at " + DateUtilities.toString(now);
		// The arrival time is the download timestamp, and the base class decides from type and
		// time whether a download is due.
		checkIfDownloadRequired(new RemoteDownloadInfo(type, now));
	}

	@Override
	protected void doDriver1Download(RemoteDownloadInfo remoteDownloadInfo) {
		// All three overrides pass the same stored file; the type in remoteDownloadInfo tells
		// which slot or unit it belongs to.
		processDownload(receivedFile, remoteDownloadInfo.downloadType, remoteDownloadInfo.timestamp);
	}

	@Override
	protected void doDriver2Download(RemoteDownloadInfo remoteDownloadInfo) {
		processDownload(receivedFile, remoteDownloadInfo.downloadType, remoteDownloadInfo.timestamp);
	}

	@Override
	protected void doVehicleDownload(RemoteDownloadInfo remoteDownloadInfo) {
		processDownload(receivedFile, remoteDownloadInfo.downloadType, remoteDownloadInfo.timestamp);
	}

	@Override
	protected String getCurrentDownloadState() {
		return lastFileInfo;
	}

	@Override
	public void start() {
		super.start();
		// The callback is registered before start, so the topic has a handler as soon as the
		// connector connects.
		pritaliaConnector.addMqttCallback(DIGITACHO_TOPIC, digiTachoCallback);
		pritaliaConnector.start();
	}

	@Override
	public void stop() {
		// stop only removes the callback and leaves the connector running; only dispose releases
		// it.
		pritaliaConnector.removeMqttCallback(DIGITACHO_TOPIC);
		super.stop();
	}

	@Override
	public void dispose() {
		pritaliaConnector.dispose();
		super.dispose();
	}
}
