/*
 * Keeps one Paho MqttClient connected to the broker given by the URL chooser and routes incoming
 * messages to per-topic callbacks. Connection work runs on a dedicated handler thread through
 * reconnectRunnalbe. start() posts it after one second, and it is posted again after the retry
 * interval when the network test fails, connecting or subscribing throws, or the connection drops.
 * Received messages are handed to a second handler thread and dispatched by the exact topic
 * string. topicCallbacks is shared across these threads and is subscribed in full on each connect.
 * stop() closes the client, and dispose() ends both threads.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.communication.WebserviceUrlChooser;
import de.obvitix.mobile.android.spedionapp.service.communication.fallback.IWebserviceUrlChooser;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttServiceWorker implements IServiceWorker, MqttCallback {

    /**
     * Connection events such as no network, connected and connection lost are appended to this log
     * file.
     */
    public static final String MSG_LOG_FILE_DIR = "/Logs/";
    public static final String MSG_LOG_FILE_NAME = "MqttServiceWorkerLog.txt";

    private MqttClient mqttClient;
    private String clientId = "Fleet_App_";
    private String username = null;
    private String password = null;
    private IMqttConnectionListener mqttConnectionListener = null;
    private ContextWrapper context = null;
    /**
     * Becomes Connected only at the very end of a complete connectAndSubscribe. connectionLost,
     * subscribe failures in addTopicCallback and stop() set it back to Disconnected.
     */
    private MqttConnectionState connectionState = MqttConnectionState.Disconnected;
    /**
     * Concurrent because caller threads, the MQTT thread and the received-message thread all read
     * or change it; keys are exact topic strings.
     */
    private final ConcurrentHashMap<String, MqttCallback> topicCallbacks = new ConcurrentHashMap<>();
    private SeperateThreadHandler mqttThreadHandler = null;
    private SeperateThreadHandler receivedMsgHandler = null;
    /**
     * Milliseconds; the 60000 default (one minute) is replaced by the preference in the base
     * constructor.
     */
    private long connection_retryinterval = 60000;
    /**
     * Runs on the MQTT thread. Any exception, including a subscribe failure, schedules another
     * attempt. After stop() the client is null, so the run does nothing.
     */
    private final Runnable reconnectRunnalbe = new Runnable() {
        @Override
        public void run() {
            LogEx.v("Try to (re)connect to " + webserviceUrlChooser.getUrl() + " with clientId " + clientId);
            if (mqttClient != null) {
                try {
                    connectAndSubscribe();
                } catch (Exception e) {
                    LogEx.w("", e);
                    reconnect();
                }
            }
        }
    };
    private IWebserviceUrlChooser webserviceUrlChooser;
    private final IMqttNetworkConnectionTester mqttNetworkConnectionTester;

    /**
     * Sets credentials and the caller's client id over the generated one; the connection listener
     * stays null.
     */
    public MqttServiceWorker(ContextWrapper context, IWebserviceUrlChooser webserviceUrlChooser, String username, String password, String clientId, IMqttNetworkConnectionTester mqttNetworkConnectionTester) {
        this(context, webserviceUrlChooser, mqttNetworkConnectionTester);
        this.clientId = clientId;
        this.username = username;
        this.password = password;
    }

    /**
     * Same as the constructor above, but also reports connect and disconnect to the given
     * listener.
     */
    public MqttServiceWorker(ContextWrapper context, WebserviceUrlChooser webserviceUrlChooser, String username, String password, String clientId, IMqttConnectionListener mqttConnectionListener, IMqttNetworkConnectionTester mqttNetworkConnectionTester) {
        this(context, webserviceUrlChooser, username, password, clientId, mqttNetworkConnectionTester);
        this.mqttConnectionListener = mqttConnectionListener;
    }

    /**
     * Long.decode accepts decimal, 0x hex or leading-zero octal, so "30000" gives a 30 s retry.
     * The handler threads are named after the URL at this moment but are only started in start().
     */
    public MqttServiceWorker(ContextWrapper context, IWebserviceUrlChooser webserviceUrlChooser, IMqttNetworkConnectionTester mqttNetworkConnectionTester) {
        this.context = context;
        this.webserviceUrlChooser = webserviceUrlChooser;

        clientId = MqttClient.generateClientId();
        connection_retryinterval = Long.decode(PrefsHelper.loadPref(this.context, "OBVITIX_MESSAGE_PUSHSERVICE_CONNECTION_RETRYINTERVAL"));

        this.mqttNetworkConnectionTester = mqttNetworkConnectionTester;

        mqttThreadHandler = new SeperateThreadHandler("MQTT-Thread-" + webserviceUrlChooser.getUrl());
        receivedMsgHandler = new SeperateThreadHandler("Received-Msg-Handler-" + webserviceUrlChooser.getUrl());
    }

    /**
     * Runs on the MQTT thread via reconnectRunnalbe, so calling it before start() has created the
     * client would fail.
     */
    private void connectAndSubscribe() throws MqttException {
        NetworkInfoHelper.startTag(7);

        // Returns before subscribing once connected with every topic subscribed. While connected,
        // topics added later are subscribed by addTopicCallback itself.
        if (mqttClient.isConnected() && connectionState == MqttConnectionState.Connected) {
            LogEx.v("AlreadyConnected");
            return;
        }
        try {
            // With no network the client is left untouched and a retry is queued; a null tester
            // skips this check entirely.
            if (mqttNetworkConnectionTester != null && !mqttNetworkConnectionTester.isNetworkConnectionToMqttBrokerAvailable(context)) {
                LogEx.v("No Network Connection!");
                mqttThreadHandler.getHandler().postDelayed(reconnectRunnalbe, connection_retryinterval);
                LogFileWriter.write("MqttServiceWorker - No Network Connection - " + webserviceUrlChooser.getUrl(), MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
                return;
            }
            // When the client is connected but the state is not Connected, for example after a
            // failed subscribe, connecting is skipped and every topic is subscribed again.
            if (!mqttClient.isConnected()) {
                mqttClient.connect(getConnectionOptions());
            }
        } catch (MqttException e) {
            LogEx.w("", e);
            mqttThreadHandler.getHandler().postDelayed(reconnectRunnalbe, connection_retryinterval);
            return;
        }

        LogEx.v("mqttClient connected " + mqttClient.isConnected());

        // With a clean session the broker keeps no subscriptions from earlier sessions, so each
        // new connection must subscribe every registered topic.
        Iterator<String> iterator = topicCallbacks.keySet().iterator();
        while (iterator.hasNext()) {
            String topic = iterator.next();
            LogEx.v("addTopicCallback: " + topic);


            mqttClient.subscribe(topic);
            LogFileWriter.write("MqttServiceWorker - connected - " + webserviceUrlChooser.getUrl() + " - " + topic, MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
        }

        if (mqttConnectionListener != null) {
            mqttConnectionListener.isConnected();
        }

        // Set last, so a failure partway through subscribing leaves the state not Connected and
        // the next attempt starts over.
        connectionState = MqttConnectionState.Connected;
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Called by Paho on its own thread.
        LogEx.v("connectionLost " + cause.getMessage() + "-" + clientId, cause);
        if (mqttConnectionListener != null) {
            mqttConnectionListener.isDisconnected();
        }

        connectionState = MqttConnectionState.Disconnected;

        LogFileWriter.write("MqttServiceWorker - connectionLost - " + webserviceUrlChooser.getUrl(), MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);

        // The next attempt runs after the retry interval, not immediately.
        reconnect();
    }


    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void dispose() {
        // Ends both handler threads; stop() should run first so no reconnect is still pending.
        mqttThreadHandler.destroy();
        receivedMsgHandler.destroy();
        LogEx.v("MqttServiceWorker stop");
    }

    private MqttConnectOptions getConnectionOptions() {
        MqttConnectOptions connOpt = new MqttConnectOptions();
        // Clean session: the broker stores no subscriptions or queued messages for this client id
        // between connections.
        connOpt.setCleanSession(true);
        if (username != null) {
            connOpt.setUserName(username);
        }
        if (password != null) {
            connOpt.setPassword(password.toCharArray());
        }

        return connOpt;
    }

    /**
     * This is this class's own view of the connection. isConnected() asks the client and can
     * already be true while subscribing is still in progress.
     */
    public MqttConnectionState getConnectionState() {
        return connectionState;
    }

    public boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Called on Paho's callback thread. The work is handed off so a slow topic callback does not
     * hold up the client; the message is dropped when no handler is available.
     */
    @Override
    public void messageArrived(final String topic, final MqttMessage message) {
        LogEx.v("Topic=" + topic + "; Qos=" + message.getQos() + "; Msg=" + message.toString());

        if (receivedMsgHandler != null && receivedMsgHandler.getHandler() != null) {
            receivedMsgHandler.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Caught per message so that one failing callback does not stop processing
                        // of later messages.
                        topicCallbacks.get(topic).messageArrived(topic, message);
                    } catch (Exception e){
                        LogEx.e(e);
                    }
                }
            });
        }
    }

    public void reconnect() {
        reconnect(connection_retryinterval);
    }

    /**
     * Removing the pending runnable first collapses repeated calls into a single attempt, timed
     * from the latest call. For example, two calls 10 s apart with 60000 give one attempt 60 s
     * after the second call.
     */
    public void reconnect(long connection_retryinterval) {
        try {
            if (mqttThreadHandler != null && mqttThreadHandler.getHandler() != null) {
                mqttThreadHandler.getHandler().removeCallbacks(reconnectRunnalbe);
                mqttThreadHandler.getHandler().postDelayed(reconnectRunnalbe, connection_retryinterval);
            }
        } catch (Exception e) {
            LogEx.e("Error at reconnecting", e);
        }
    }

    /**
     * A topic added again replaces its callback. While connected it is resubscribed right away,
     * and a failure marks the state Disconnected so the scheduled reconnect subscribes everything
     * again. Otherwise it is only stored and subscribed on the next connect.
     */
    public void addTopicCallback(String topic, MqttCallback callback) {
        LogEx.v("addTopicCallback: " + topic + "MqttCallback: " + callback.getClass().getName());
        topicCallbacks.put(topic, callback);
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.unsubscribe(topic);
                mqttClient.subscribe(topic);
            } catch (MqttSecurityException e) {
                LogEx.e("Exception: ", e);
                connectionState = MqttConnectionState.Disconnected;
                reconnect();
            } catch (MqttException e) {
                LogEx.e("Exception: ", e);
                connectionState = MqttConnectionState.Disconnected;
                reconnect();
            }
        }
    }

    /**
     * Dispatch for the topic stops at once; a failed unsubscribe is only logged.
     */
    public void removeTopicCallback(String topic) {
        LogEx.v("removeTopicCallback: " + topic);
        topicCallbacks.remove(topic);
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.unsubscribe(topic);
            } catch (MqttException e) {
                LogEx.e("Exception: ", e);
            }
        }
    }

    @Override
    public void start() {
        try {
            LogEx.v("MqttServiceWorker start " + clientId);

            // The threads are initialised before anything is posted to them.
            mqttThreadHandler.init();
            receivedMsgHandler.init();

            // Each start() creates a new client with in-memory persistence, using the URL the
            // chooser returns at this point.
            mqttClient = new MqttClient(webserviceUrlChooser.getUrl(), clientId, new MemoryPersistence());
            mqttClient.setCallback(this);

            // The first connect attempt happens on the MQTT thread after 1000 ms, so start() never
            // blocks on the network.
            mqttThreadHandler.getHandler().postDelayed(reconnectRunnalbe, 1000);

            LogEx.v("MqttServiceWorker finished");
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void stop() {
        LogEx.v("MqttServiceWorker stop");
        try {
            // The pending attempt is cancelled first so that no connect is started during
            // teardown.
            mqttThreadHandler.getHandler().removeCallbacks(reconnectRunnalbe);

            if (mqttClient != null) {
                try {
                    if (mqttClient.isConnected()) {
                        try {
                            Iterator<String> iterator = topicCallbacks.keySet().iterator();

                            while (iterator.hasNext()) {
                                String topic = iterator.next();
                                mqttClient.unsubscribe(topic);
                            }
                        } catch (MqttException e) {
                            LogEx.e(e);
                        }

                        // A quiesce timeout of 0 ms means the disconnect does not wait for work
                        // already in progress.
                        mqttClient.disconnect(0);
                    }
                } finally {
                    // Runs even if unsubscribe or disconnect throws. The field is cleared before
                    // close(), so a later reconnect run finds no client; an exception from close()
                    // is caught below.
                    MqttClient client = mqttClient;
                    mqttClient = null;
                    connectionState = MqttConnectionState.Disconnected;
                    client.close();
                }
            }
        } catch (MqttException e) {
            LogEx.e(e);
        }
    }

}
