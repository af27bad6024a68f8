/*
 * Feeds GPS fixes received over MQTT into an Android test location provider, so the device reports
 * them as its location. start() registers and enables a test provider, using the name chosen by
 * getProviderName. It then builds an MqttServiceWorker subscribed to a topic built from the stored
 * customer and vehicle ids. Each JSON message on that topic is parsed into a Gps object and pushed
 * through setTestProviderLocation. Broker URLs and credentials are read from preferences once, in
 * the constructor; stop() removes the provider and disposes the worker, so a later start()
 * rebuilds both.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.service.communication.WebserviceUrlChooser;
import de.obvitix.mobile.android.spedionapp.service.communication.fallback.WebServiceUrlChooserWithOnlineFallbackLookUp;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MockGpsSender implements IServiceWorker, IMqttConnectionListener {
    /**
     * Non-null only between a start() that found both customer and vehicle preferences and the
     * next stop().
     */
    private MqttServiceWorker mqttServiceWorker = null;
    private String pushserviceUsername = "android";
    private String pushservicePassword = "YOUR_PUSHSERVICE_PASSWORD";
    private LocationManager locationManager = null;
    /**
     * Chosen in start(); every mock Location built in messageArrived is tagged with this provider
     * name.
     */
    private String mocLocationProvider = null;
    private ContextWrapper context = null;
    /**
     * Registered for the mock topic, so the worker dispatches each message on that topic here on
     * its received-message thread.
     */
    private final MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void connectionLost(Throwable cause) {

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }

        @SuppressLint("NewApi")
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            try {
                LogEx.v("Topic " + topic);
                if (message.getPayload() != null && message.getPayload().length > 0) {
                    LogEx.v("Payload " + new String(message.getPayload()));

                    // Expects upper-camel-case JSON keys, so a key such as "Latitude" maps onto
                    // the field latitude.
                    Gps gps = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                            .create()
                            .fromJson(new String(message.getPayload()), Gps.class);

                    // Skipped when start() never obtained a location manager or when it lists no
                    // providers.
                    if (locationManager != null && !locationManager.getAllProviders().isEmpty()) {
                        final Location loc = new Location(mocLocationProvider);
                        loc.setBearing(gps.getHeading());
                        loc.setLatitude(gps.getLatitude());
                        loc.setLongitude(gps.getLongitude());
                        loc.setSpeed(gps.getSpeed());
                        loc.setAltitude(gps.getAltitude().floatValue());
                        loc.setTime(System.currentTimeMillis());
                        // Every mock fix reports the same fixed accuracy of 0.8 m.
                        loc.setAccuracy(0.8f);
                        // setElapsedRealtimeNanos needs API 17, which is why the version check and
                        // the NewApi suppression are here.
                        if (DeviceInfoHelper.isAndroidVersionGreater4_2()) {
                            loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                        }

                        // Throws if the provider is not registered as a test provider or the app
                        // is not allowed to mock locations; the exception is caught and logged
                        // below.
                        locationManager.setTestProviderLocation(mocLocationProvider, loc);
                    }
                }
            } catch (Exception e) {
                LogEx.e(e);
            }
        }
    };
    private final WebserviceUrlChooser pushserviceUrlChooser;

    private static final int ACCURACY_FINE = Criteria.ACCURACY_FINE;
    private static final int POWER_USAGE_HIGH = Criteria.POWER_HIGH;

    public MockGpsSender(ContextWrapper context) {
        this.context = context;

        // Preferences are read only here, so later changes to them take effect only with a new
        // instance.
        this.pushserviceUrlChooser = new WebServiceUrlChooserWithOnlineFallbackLookUp(PrefsHelper.loadPref(context, "OBVITIX_MESSAGE_PUSHSERVICE_URLS"), context);

        pushserviceUsername = PrefsHelper.loadPref(context, "OBVITIX_MESSAGE_PUSHSERVICE_USERNAME");
        pushservicePassword = PrefsHelper.loadPref(context, "OBVITIX_MESSAGE_PUSHSERVICE_PASSWORD");
    }

    /**
     * Picks GPS if it is among the enabled providers that meet fine accuracy; otherwise picks the
     * best enabled match. getBestProvider returns null when nothing matches.
     */
    private String getProviderName() {
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(ACCURACY_FINE);

        final List<String> providers = locationManager.getProviders(criteria, true);

        String providerName;

        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            providerName = LocationManager.GPS_PROVIDER;
        } else {
            providerName = locationManager.getBestProvider(criteria, true);
        }

        LogEx.v("MockProvider=" + providerName);

        return providerName;
    }

    /**
     * Ids from the stored preferences shape both names. For example, customer 12 and vehicle 7
     * give topic MOCKGPS/12/7 and client id 12-7-GPSMOCK.
     */
    private void initMqttServiceWorker() {
        final Customer customer = Customer.loadFromPreference(context);
        final Vehicle vehicle = Vehicle.loadFromPreference(context);

        // Without both records, no worker is created and nothing is subscribed.
        if (customer != null && vehicle != null) {
            String mockGpsTopic = "MOCKGPS/" + customer.Id + "/" + vehicle.Id;
            mqttServiceWorker = new MqttServiceWorker(context, pushserviceUrlChooser, pushserviceUsername, pushservicePassword, customer.Id + "-" + vehicle.Id + "-GPSMOCK", this,
                    new InternetMqttNetworkConnectionTester());
            // Registered before start(), so the worker subscribes to it on its first connect.
            mqttServiceWorker.addTopicCallback(mockGpsTopic, mqttCallback);
        }
    }

    @Override
    public void isConnected() {

    }

    @Override
    public void isDisconnected() {

    }

    @Override
    public void start() {
        try {
            // A failure while setting up the provider is only logged. MQTT still starts, and later
            // messages are either skipped or fail inside messageArrived's catch.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            mocLocationProvider = getProviderName();
            // The flags declare no network, satellite, cell or cost requirements, and support for
            // altitude, speed and bearing.
            locationManager.addTestProvider(mocLocationProvider, false, false, false, false, true, true, true, POWER_USAGE_HIGH, ACCURACY_FINE);
            locationManager.setTestProviderEnabled(mocLocationProvider, true);
        } catch (Exception e) {
            LogEx.e(e);
        }

        initMqttServiceWorker();
        if (mqttServiceWorker != null) {
            mqttServiceWorker.start();
        }
    }

    @Override
    public void stop() {
        // The MQTT side is torn down and the test provider is removed; start() adds it again.
        if (locationManager != null && mocLocationProvider != null) {
            try {
                locationManager.removeTestProvider(mocLocationProvider);
            } catch (Exception e) {
                LogEx.e(e);
            }
        }
        // stop() followed by dispose() also ends the worker's threads; nulling the field makes the
        // next start() build a fresh worker.
        if (mqttServiceWorker != null) {
            mqttServiceWorker.stop();
            mqttServiceWorker.dispose();
            mqttServiceWorker = null;
        }
    }

    @Override
    public boolean isEnabled() {
        // The enabled state is read fresh from the preference on each call.
        return PrefsHelper.loadBooleanPref(context, "OBVITIX_MOCK_GPS_PUSHSERVICE_ENABLED");
    }

    /**
     * Cleanup is done in stop(); nothing remains to release here.
     */
    @Override
    public void dispose() {

    }
}
