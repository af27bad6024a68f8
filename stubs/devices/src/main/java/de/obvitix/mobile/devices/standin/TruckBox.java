package de.obvitix.mobile.devices.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the TruckBox itself, the vehicle-data box built into the truck, behind either of its links
 * ({@link TruckBoxStandIn} over Bluetooth, {@link TruckBoxWlanStandIn} over the truck's WLAN). A run gives it what the
 * truck tells the box: the speed, engine speed and fuel rate on the CAN bus and the driver cards in the tachograph's
 * two slots with their contents. From these it computes what the box answers: its realtime data (box clock; odometer
 * and fuel used going on with the speed and rate; tachograph slots, the driver's activity, driving while the truck
 * moves, and the cards' numbers) and its own remote downloads of the tachograph: it downloads a card when it goes in
 * and what a start request's mask asks for (driver 1 0x20, driver 2 0x40), keeps each download as a data set and hands
 * out its files.
 */
public class TruckBox {

    public final String serial;
    private final long started = System.currentTimeMillis();
    private long at = started;
    private double speed, engineSpeed, fuelRate, odometer, fuelUsed;
    private final String[] cards = new String[2];
    private final byte[][] cardFiles = new byte[2][];
    /** The box's remote downloads, oldest first: each a data set of files (type, time, data). */
    private final List<List<Object[]>> dataSets = new ArrayList<>();

    /**
     * @param serial   the box's serial number (its WLAN is named after it)
     * @param odometer the truck's total distance in km
     */
    public TruckBox(String serial, double odometer) {
        this.serial = serial;
        this.odometer = odometer;
    }

    /** The truck goes at this speed (km/h), its engine at this speed (rpm), using this much fuel (l/h). */
    public synchronized void drive(double kmh, double rpm, double litresPerHour) {
        advance();
        speed = kmh;
        engineSpeed = rpm;
        fuelRate = litresPerHour;
    }

    /**
     * A driver card goes into the tachograph's slot (1 or 2) with its content, or comes out (number null). The box
     * downloads a card that goes in.
     */
    public synchronized void card(int slot, String number, byte[] content) {
        cards[slot - 1] = number;
        cardFiles[slot - 1] = content;
        if (number != null) {
            download(slot == 1 ? 0x20 : 0x40);
        }
    }

    /** The realtime data at this moment, as the box sends it (one JSON object). */
    public synchronized String realtime() {
        advance();
        String time = now();
        JsonObject sys = new JsonObject();
        sys.addProperty("time", time);
        sys.addProperty("uptime", (at - started) / 1000);
        sys.addProperty("sys_vers", "3.2");
        sys.addProperty("s/n", serial);
        sys.addProperty("ignition_on", true);
        JsonObject valid = new JsonObject();
        valid.addProperty("fms", "0x01");
        JsonObject stat = new JsonObject();
        stat.add("sys", sys);
        stat.add("valid", valid);

        boolean moving = speed > 0;
        JsonObject fms = new JsonObject();
        fms.addProperty("timestamp", time);
        fms.add("ccvs", object("wheelSpeed", speed, "stats", array(0, 0, 0, 0, 0)));
        fms.add("vdhr", object("vehDist", odometer));
        fms.add("hrlfc", object("fuelUsed", fuelUsed));
        fms.add("eec1", object("engSpeed", engineSpeed));
        JsonObject tco1 = object("vehSpeed", speed, "stats", array(moving ? 1 : 0, 0, 0, 0, 0, 0));
        JsonArray numbers = new JsonArray();
        for (int i = 0; i < 2; i++) {
            int activity = moving && i == 0 && cards[0] != null ? 3 : 0; // driving, else rest
            tco1.add("driver" + (i + 1), array(activity, cards[i] != null ? 1 : 0, 0));
            numbers.add(cards[i] != null ? cards[i] + "*" : "");
        }
        fms.add("tco1", tco1);
        fms.add("di", object("nr", numbers));

        JsonObject data = new JsonObject();
        data.addProperty("datatype", "realtime");
        data.add("stat", stat);
        data.add("fms", fms);
        return data.toString();
    }

    /**
     * The box's answer to a request of the app (its "ReqType", with the request's fields), or null for a request it
     * does not answer: rdl_status, rdl_data (FileType, DataSet), rdl_start (Mask) and rdl_reset.
     */
    public synchronized String answer(String request, Map<String, String> fields) {
        switch (request) {
            case "rdl_start":
                download(fields.get("Mask") == null ? 0 : Integer.decode(fields.get("Mask")));
                return status();
            case "rdl_reset":
                return status();
            case "rdl_status":
                return status();
            case "rdl_data":
                return fields.get("DataSet") == null ? null : file(fields.get("FileType"), Integer.parseInt(fields.get("DataSet")));
            default:
                return null;
        }
    }

    /** The downloads ran at once, so the box is idle (stat 0) and lists its data sets. */
    private String status() {
        JsonArray sets = new JsonArray();
        for (List<Object[]> set : dataSets) {
            JsonArray files = new JsonArray();
            for (Object[] file : set) {
                JsonObject info = new JsonObject();
                info.addProperty("type", (String) file[0]);
                info.addProperty("time", (String) file[1]);
                info.addProperty("valid", file[2] != null);
                files.add(info);
            }
            sets.add(files);
        }
        JsonObject status = new JsonObject();
        status.addProperty("datatype", "rdl_status");
        status.addProperty("stat", 0);
        status.addProperty("err_code", 0);
        status.add("datasets", sets);
        return status.toString();
    }

    private String file(String type, int dataSet) {
        if (dataSet >= dataSets.size()) {
            return null;
        }
        for (Object[] file : dataSets.get(dataSet)) {
            if (file[0].equals(type) && file[2] != null) {
                JsonObject data = new JsonObject();
                data.addProperty("datatype", "rdl_data");
                data.addProperty("type", type);
                data.addProperty("filename", type + "_" + ((String) file[1]).replaceAll("\\D", "") + ".ddd");
                data.addProperty("timestamp", (String) file[1]);
                data.addProperty("data", Base64.getEncoder().encodeToString((byte[]) file[2]));
                return data.toString();
            }
        }
        return null;
    }

    /** Downloads the driver cards the mask asks for as one data set; a slot without a card gives an invalid file. */
    private void download(int mask) {
        List<Object[]> set = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            if ((mask & (0x20 << i)) != 0) {
                set.add(new Object[]{"driver" + (i + 1), now(), cards[i] != null ? cardFiles[i] : null});
            }
        }
        if (!set.isEmpty()) {
            dataSets.add(set);
        }
    }

    /** Odometer and fuel go on with the speed and fuel rate since the last change. */
    private void advance() {
        long now = System.currentTimeMillis();
        double hours = (now - at) / 3_600_000d;
        odometer += speed * hours;
        fuelUsed += fuelRate * hours;
        at = now;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonArray a) {
                object.add((String) keysAndValues[i], a);
            } else {
                object.addProperty((String) keysAndValues[i], (Number) value);
            }
        }
        return object;
    }

    private static JsonArray array(int... values) {
        JsonArray array = new JsonArray();
        for (int value : values) {
            array.add(value);
        }
        return array;
    }
}
