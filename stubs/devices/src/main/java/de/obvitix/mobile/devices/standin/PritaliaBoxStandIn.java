package de.obvitix.mobile.devices.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Pritalia (Openmatic) box, the vehicle-data box built into the truck that the app reaches over the
 * box's WLAN ({@link #ssid()}, "pritalia_" and the box's id). Its web interface runs on this machine (a run points the
 * app's PRITALIA_BASE_URL setting at {@link #getUrl()}) and it publishes on the broker a run gives it (mosquitto; the
 * app's PRITALIA_MQTT_URL points there). A run gives it what the truck tells the box: speed, engine speed and fuel
 * rate on the CAN bus, the tank's fuel level and the driver cards in the tachograph's slots. From these it computes
 * its answers: a GET of obvitix/ gives the sections its query asks for (obvitix_status, obvitix_fms, obvitix_d8) as
 * one JSON data set, odometer, fuel used and engine hours going on with the speed, fuel rate and running engine; a card
 * that goes in is downloaded by the box and published as a tachograph file on the topic "digitacho". Anything else is
 * 404. Each request's path and query is kept in {@link #received}.
 */
public class PritaliaBoxStandIn {

    public final List<String> received = new CopyOnWriteArrayList<>();
    private final String boxId;
    private final HttpServer server;
    private final MqttClient mqtt;
    private long at = System.currentTimeMillis();
    private double speed, engineSpeed, fuelRate, fuelLevel = 100, odometer, trip, fuelUsed, engineHours;
    private final String[] cards = new String[2];

    /**
     * @param odometer the truck's total distance in km
     * @param broker   the broker the box publishes on (tcp://host:port)
     */
    public PritaliaBoxStandIn(String boxId, double odometer, String broker) throws IOException, MqttException {
        this.boxId = boxId;
        this.odometer = odometer;
        mqtt = new MqttClient(broker, "pritalia_" + boxId, new MemoryPersistence());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/obvitix/";
    }

    /** The box's WLAN. */
    public String ssid() {
        return "pritalia_" + boxId;
    }

    /** The truck goes at this speed (km/h), its engine at this speed (rpm), using this much fuel (l/h). */
    public synchronized void drive(double kmh, double rpm, double litresPerHour) {
        advance();
        speed = kmh;
        engineSpeed = rpm;
        fuelRate = litresPerHour;
    }

    /** The tank's fuel level in percent. */
    public synchronized void fuelLevel(double percent) {
        fuelLevel = percent;
    }

    /**
     * A driver card goes into the tachograph's slot (1 or 2) with its content, or comes out (number null). The box
     * downloads a card that goes in and publishes the file.
     */
    public void card(int slot, String number, byte[] content) throws MqttException {
        synchronized (this) {
            cards[slot - 1] = number;
        }
        if (number != null) {
            JsonObject file = new JsonObject();
            file.addProperty("type", "driver" + slot);
            file.addProperty("filename", "C_" + number + "_" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date()) + ".DDD");
            file.addProperty("data", Base64.getEncoder().encodeToString(content));
            if (!mqtt.isConnected()) {
                mqtt.connect();
            }
            mqtt.publish("digitacho", file.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        }
    }

    public void stop() {
        server.stop(0);
        try {
            if (mqtt.isConnected()) {
                mqtt.disconnect();
            }
            mqtt.close();
        } catch (MqttException e) {
            // the broker is gone already
        }
    }

    /** The data set at this moment with the sections the query names ("obvitix_fms=true" ...). */
    synchronized String dataSet(String query) {
        advance();
        boolean moving = speed > 0;
        JsonObject set = new JsonObject();
        if (query.contains("obvitix_status=true")) {
            JsonObject status = new JsonObject();
            status.addProperty("boxId", boxId);
            status.addProperty("fmsConnected", true);
            status.addProperty("d8Connected", true);
            status.addProperty("dtcoConnected", true);
            status.addProperty("deviceTime", at);
            set.add("boxStatusData", status);
        }
        if (query.contains("obvitix_fms=true")) {
            JsonObject fms = new JsonObject();
            fms.addProperty("wheelBasedSpeed", Math.round(speed));
            fms.addProperty("tachographVehicleSpeed", speed);
            fms.addProperty("vehicleMotion", moving);
            fms.addProperty("engineSpeed", engineSpeed);
            fms.addProperty("fuelRate", fuelRate);
            if (fuelRate > 0) {
                fms.addProperty("instantaneousFuelEconomy", speed / fuelRate);
            }
            fms.addProperty("fuelLevel1", fuelLevel);
            fms.addProperty("highResolutionEngineTotalFuelUsed", fuelUsed);
            fms.addProperty("highResolutionTotalVehicleDistance", Math.round(odometer * 1000));
            fms.addProperty("engineHoursOfOperation", engineHours);
            for (int i = 0; i < 2; i++) {
                fms.addProperty("driver" + (i + 1) + "Card", cards[i] != null);
                fms.addProperty("driver" + (i + 1) + "Identification", cards[i] != null ? cards[i] : "");
                fms.addProperty("driver" + (i + 1) + "WorkingState", activity(i, moving));
            }
            set.add("fmsData", fms);
        }
        if (query.contains("obvitix_d8=true")) {
            JsonObject d8 = new JsonObject();
            d8.addProperty("d8VehicleSpeed", speed);
            d8.addProperty("d8EngineSpeed", engineSpeed);
            d8.addProperty("d8TotalDistance", odometer);
            d8.addProperty("tripDistance", trip);
            d8.addProperty("tcoTime", at);
            for (int i = 0; i < 2; i++) {
                d8.addProperty("tcoDriver" + (i + 1) + "Id", cards[i]);
                d8.addProperty("d8TcoDriver" + (i + 1) + "Present", cards[i] != null ? 1 : 0);
                d8.addProperty("d8TcoDriver" + (i + 1) + "WorkStatus", activity(i, moving));
            }
            set.add("d8Data", d8);
        }
        return set.toString();
    }

    /** The tachograph's activity of the slot: driving (3) for the first driver while the truck moves, else rest (0). */
    private int activity(int slot, boolean moving) {
        return moving && slot == 0 && cards[0] != null ? 3 : 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        received.add(exchange.getRequestURI().getPath() + "?" + query);
        boolean known = exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals("/obvitix/");
        byte[] body = known ? dataSet(query).getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(known ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Odometer, trip, fuel used and engine hours go on with the speed, fuel rate and engine since the last change. */
    private void advance() {
        long now = System.currentTimeMillis();
        double hours = (now - at) / 3_600_000d;
        odometer += speed * hours;
        trip += speed * hours;
        fuelUsed += fuelRate * hours;
        engineHours += engineSpeed > 0 ? hours : 0;
        at = now;
    }
}
