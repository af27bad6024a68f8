/*
 * Holds at most one Paho MqttClient at a time, used on the box's behalf. start clears the stopped
 * flag and brings up a worker thread; stop sets the flag, drops the client and destroys the
 * thread. Box messages enter through onMqttRelayData, are parsed into a class chosen by datatype
 * and run on that thread, so connect, publish and subscribe run one at a time in arrival order.
 * Broker messages go the other way through messageArrived and reach the box as MQTT_MESSAGE lines.
 * The client reference and the stopped flag are shared between the worker thread and the stop
 * caller.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.AbstractTruckBoxMsg;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxGsonBuilder;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Lets a TruckBox connected over Bluetooth use the app's network for its MQTT connection: the box
 * sends connect, publish and subscribe messages, the relay performs them with its own client and
 * hands messages arriving on the subscribed topics back to the box (MQTT_MESSAGE).
 */
public class TruckBoxMQTTRelay implements TruckBoxBluetoothDataRouter.ITruckBoxBluetoothMqttDataRouterListener, MqttCallback {

    /**
     * Name of the file that writeLog appends to with LogFileWriter.writeLargeLog.
     */
    private static final String LOG_FILE = "TruckBoxMqttRelayLog.txt";

    /**
     * Fields of the box's connect request. A null username or password is simply not set on the
     * options, and a null clientId is replaced by a generated one.
     */
    public static class MqttConnectMessage extends AbstractTruckBoxMsg {
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("clientId")
        public String clientId;
        @Expose
        @SerializedName("username")
        public String username;
        @Expose
        @SerializedName("password")
        public String password;
    }

    /**
     * Used both for publishes from the box and, with datatype MQTT_MESSAGE, for broker messages
     * sent back to it. The payload is text converted with UTF-8 in both directions.
     */
    public static class MqttPublishMessage extends AbstractTruckBoxMsg {
        @Expose
        @SerializedName("topic")
        public String topic;
        @Expose
        @SerializedName("payload")
        public String payload;
        @Expose
        @SerializedName("qos")
        public int qos;
        @Expose
        @SerializedName("retained")
        public boolean retained;
    }

    public static class MqttSubscribeMessage extends AbstractTruckBoxMsg {
        @Expose
        @SerializedName("topic")
        public String topic;
    }

    /**
     * The datatypes the router hands to the relay, and the class each is read into.
     */
    public static HashMap<String, Class<? extends AbstractTruckBoxMsg>> truckBoxDataTypeToClassMapping = new HashMap<>();

    static {
        // Only these three keys pass the check in onMqttRelayData; a message with any other
        // datatype is dropped before it reaches the worker thread.
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.MQTT_CONNECT, MqttConnectMessage.class);
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.MQTT_PUBLISH, MqttPublishMessage.class);
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.MQTT_SUBSCRIBE, MqttSubscribeMessage.class);
    }

    private final ITruckboxDataSender truckboxDataSender;
    private final Gson gson = TruckBoxGsonBuilder.create();
    private final SeperateThreadHandler seperateThreadHandler = new SeperateThreadHandler("TruckBoxMQTTRelay");
    /**
     * Volatile, because the worker thread reads it while disconnect, which can run from stop on
     * another thread, clears it. It stays null until the first successful connect.
     */
    private volatile MqttClient mqttClient;
    /**
     * Guarded by this object's monitor. connect reads it after its blocking network call, so a
     * stop that arrives during a connect is still honoured.
     */
    private boolean stopped;

    /**
     * The context is not kept; only the sender is used, by messageArrived.
     */
    public TruckBoxMQTTRelay(ContextWrapper context, ITruckboxDataSender truckboxDataSender) {
        this.truckboxDataSender = truckboxDataSender;
    }

    public void start() {
        synchronized (this) {
            stopped = false;
        }
        seperateThreadHandler.init();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
        }
        // The client is closed before the worker thread is destroyed, and stopped is already set,
        // so a connect still running on that thread discards its new client.
        disconnect();
        seperateThreadHandler.destroy();
    }

    /**
     * Network calls block, so each message is handled on the relay's own thread, in order.
     */
    @Override
    public void onMqttRelayData(final String transmissionType, final String jsonMessage) {
        // When the handler is null, the message is dropped without a log entry.
        if (seperateThreadHandler.getHandler() == null || !truckBoxDataTypeToClassMapping.containsKey(transmissionType)) {
            return;
        }
        seperateThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed JSON throws here and ends up in the catch below, so one bad line
                    // never stops the worker thread.
                    AbstractTruckBoxMsg message = gson.fromJson(jsonMessage, truckBoxDataTypeToClassMapping.get(transmissionType));
                    if (message instanceof MqttConnectMessage) {
                        connect((MqttConnectMessage) message);
                    } else if (message instanceof MqttPublishMessage) {
                        MqttPublishMessage publish = (MqttPublishMessage) message;
                        // The payload is encoded as UTF-8 bytes, and qos and the retained flag are
                        // passed on as the box sent them.
                        mqttClient.publish(publish.topic, publish.payload.getBytes(StandardCharsets.UTF_8), publish.qos, publish.retained);
                    } else if (message instanceof MqttSubscribeMessage) {
                        mqttClient.subscribe(((MqttSubscribeMessage) message).topic);
                    }
                } catch (Exception e) {
                    // Also a publish or subscribe before any connect.
                    writeLog("Failed to relay " + transmissionType + ": " + e.getMessage());
                }
            }
        });
    }

    private void connect(MqttConnectMessage message) throws MqttException {
        // Any existing client is closed first, so each connect replaces the previous session
        // rather than adding a second one.
        disconnect();
        writeLog("Connect to " + message.url + " as " + message.clientId);
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session the broker forgets earlier subscriptions, so the box must subscribe
        // again after every connect.
        options.setCleanSession(true);
        if (message.username != null) {
            options.setUserName(message.username);
        }
        if (message.password != null) {
            options.setPassword(message.password.toCharArray());
        }
        // MemoryPersistence keeps in-flight message state only in memory, so none of it survives
        // the process.
        MqttClient client = new MqttClient(message.url, message.clientId != null ? message.clientId : MqttClient.generateClientId(), new MemoryPersistence());
        // The callback is set before connecting, so messages and connection loss from the start of
        // the session reach this relay.
        client.setCallback(this);
        client.connect(options);
        // The flag is checked under the lock that stop also takes. If stop ran during the blocking
        // connect, the client is not stored and is shut down below instead.
        synchronized (this) {
            if (!stopped) {
                mqttClient = client;
                return;
            }
        }
        // The finally block closes the client even when disconnect throws; that exception still
        // reaches the worker's catch and is logged.
        try {
            client.disconnect();
        } finally {
            client.close();
        }
    }

    /**
     * Synchronized with stop and with connect's check. A failure while closing is logged, and the
     * reference is cleared either way.
     */
    private synchronized void disconnect() {
        if (mqttClient != null) {
            try {
                if (mqttClient.isConnected()) {
                    mqttClient.disconnect();
                }
                mqttClient.close();
            } catch (MqttException e) {
                LogEx.e(e);
            }
            mqttClient = null;
        }
    }

    private void writeLog(String message) {
        LogEx.v(message);
        LogFileWriter.writeLargeLog(message, LOG_FILE);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Reuses the publish class for the outgoing message, setting datatype to MQTT_MESSAGE so
        // the box can tell it apart from its own publishes.
        MqttPublishMessage toBox = new MqttPublishMessage();
        toBox.datatype = TruckBoxDataType.MQTT_MESSAGE;
        toBox.topic = topic;
        toBox.payload = new String(message.getPayload(), StandardCharsets.UTF_8);
        toBox.qos = message.getQos();
        toBox.retained = message.isRetained();
        // Runs on Paho's callback thread, not on the relay's worker thread, and sends straight
        // through the data sender.
        truckboxDataSender.sendDataToBox(toBox.toJson(gson));
    }

    /**
     * Reconnecting is left to the box, which sends a new connect.
     */
    @Override
    public void connectionLost(Throwable cause) {
        // The cause can be null; the log then ends with an empty reason.
        writeLog("Connection lost: " + (cause != null ? cause.getMessage() : ""));
    }

    /**
     * Delivery acknowledgements need no action here.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
