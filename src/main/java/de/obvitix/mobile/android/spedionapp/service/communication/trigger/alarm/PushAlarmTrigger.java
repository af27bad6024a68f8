/*
 * Adds an MQTT push channel to the interval alarm. start builds an MqttServiceWorker for the
 * stored customer and vehicle, subscribes it to the vehicle's trigger topic, starts it, and then
 * starts the normal alarm cycle. Each message on that topic and each successful connection calls
 * triggerManually, so listeners run without waiting for the next alarm. stop stops, disposes and
 * drops the worker before stopping the alarms, and reset reuses this pair, so a new worker is
 * built on every start. Push service URLs and credentials are read from preferences in the
 * constructor.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.mqtt.MessageDataTrigger;
import de.obvitix.mobile.android.spedionapp.service.communication.WebserviceUrlChooser;
import de.obvitix.mobile.android.spedionapp.service.communication.fallback.WebServiceUrlChooserWithOnlineFallbackLookUp;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.IMqttConnectionListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.InternetMqttNetworkConnectionTester;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.MqttConnectionState;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.MqttServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.Date;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Triggert einen UrlRequest über den 
 * MQTT AlarmTrigger. Wenn der MQTT AlarmTrigger 
 * nicht läuft, dann wird der default Alarm Trigger laufen. 
 * Siehe {@link PushAlarmTrigger#isConnected()}
 */
public class PushAlarmTrigger extends AlarmTrigger implements IMqttConnectionListener {

	/**
	 * The same context that is passed to the superclass, kept here because the superclass field is
	 * private.
	 */
	private ContextWrapper context = null;

	private MqttServiceWorker mqttServiceWorker = null;

	public static final String MSG_LOG_FILE_DIR = "/Logs/";
	public static final String MSG_LOG_FILE_NAME = "PushAlarmTriggerLog.txt";

	/**
	 * The constructor overwrites these defaults with values from preferences.
	 */
	private String pushserviceUsername = "android";
	private String pushservicePassword = "<PUSHSERVICE_PASSWORD>";

	/**
	 * Built once per trigger and shared by every worker that start creates.
	 */
	private final WebserviceUrlChooser pushserviceUrlChooser;

	/**
	 * deliveryComplete and connectionLost do nothing; connection changes reach this class through
	 * isConnected and isDisconnected.
	 */
	private final MqttCallback mqttCallback = new MqttCallback() {
		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
		}
		@Override
		public void connectionLost(Throwable cause) {
		}
		@Override
		public void messageArrived(String topic, MqttMessage message) throws Exception {
			// The payload is deserialized as an XML MessageDataTrigger. Its timestamp is used only
			// to log the delay until arrival in seconds: sent at 10:00:00.000 and handled at
			// 10:00:01.500 logs 1.5. Exceptions propagate to the MQTT client.
			MessageDataTrigger msgData = SimpleXMLSerializer.deserializeFromString(MessageDataTrigger.class,new String(message.getPayload()));
			Date timestamp = DateUtilities.toGermanDate(msgData.timestamp); 
			triggerManually();
			// Test Nur zum Zeit messen 
			LogFileWriter.write("PushAlarmTrigger - "+ topic+" - "+ new String(message.getPayload())+" filteredDiff-> "+ ((float) DateUtilities.getDuration(timestamp, DateUtilities.getActDateTime()))/((float)1000),  
					MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
		}
	};

	public PushAlarmTrigger(ContextWrapper cxt, IAlarmIntervallCalculatur intervalCalculator, Class<?> alarmRecieverService,
			int alarmID) {
		super(cxt, intervalCalculator, alarmRecieverService, alarmID);
		this.context = cxt;
		pushserviceUrlChooser = new WebServiceUrlChooserWithOnlineFallbackLookUp(PrefsHelper.loadPref(cxt, "OBVITIX_MESSAGE_PUSHSERVICE_URLS"), cxt);
		pushserviceUsername = PrefsHelper.loadPref(cxt, "OBVITIX_MESSAGE_PUSHSERVICE_USERNAME");
		pushservicePassword = PrefsHelper.loadPref(cxt, "OBVITIX_MESSAGE_PUSHSERVICE_PASSWORD");
	}

	/**
	 * Without a stored customer or vehicle, mqttServiceWorker stays null, so start runs only the
	 * plain alarm cycle and getState reports NotUsed.
	 */
	private void initMqttServiceWorker(){
		Customer customer = Customer.loadFromPreference(context);
		Vehicle vehicle = Vehicle.loadFromPreference(context);
		if((customer == null) || (vehicle == null)){
			return; 
		}
		// Customer 12 and vehicle 34 give the topic SIMPEX_MESSAGE_TRIGGER_TO_VEHICLE/12/34 and
		// the client ID 12-34.
		String topic = "SIMPEX_MESSAGE_TRIGGER_TO_VEHICLE/"+customer.Id+"/"+vehicle.Id;
		String clientId = customer.Id +"-"+ vehicle.Id;

		mqttServiceWorker = new MqttServiceWorker(context, pushserviceUrlChooser, pushserviceUsername, pushservicePassword, clientId, this, new InternetMqttNetworkConnectionTester());
		mqttServiceWorker.addTopicCallback(topic, mqttCallback);
	}

	/**
	 * Reports NotUsed whenever no worker exists: before start, after stop, or when customer or
	 * vehicle data is missing.
	 */
	public MqttConnectionState getState(){
		if (mqttServiceWorker != null){
			return mqttServiceWorker.getConnectionState();
		}
		return MqttConnectionState.NotUsed;
	}

	/**
	 * Runs the listeners immediately on each connect, in addition to the scheduled alarms.
	 */
	@Override
	public void isConnected(){
		triggerManually();
		LogFileWriter.write("PushAlarmTriggerConnected",MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
	}

	@Override
	public void isDisconnected(){
		LogFileWriter.write("PushAlarmTriggerDisconnected",MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
	}


	/**
	 * Keeps the stop-then-start order, so the old worker is disposed before a new one is built,
	 * but writes no reset log entry.
	 */
	@Override
	public void reset() {
		stop();
		start();
	}

	@Override
	public void start() {
		// The worker is started before the alarm cycle, and both then run side by side.
		initMqttServiceWorker();
		if (mqttServiceWorker != null){
			mqttServiceWorker.start();
		}
		super.start();
	}

	@Override
	public void stop() {
		// The worker is disposed and cleared before the alarms stop, so the next start creates a
		// fresh one.
		if (mqttServiceWorker != null){
			mqttServiceWorker.stop();
			mqttServiceWorker.dispose();
			mqttServiceWorker = null;
		}
		super.stop();
	}


}
