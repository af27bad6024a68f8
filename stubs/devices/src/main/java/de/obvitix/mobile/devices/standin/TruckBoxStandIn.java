package de.obvitix.mobile.devices.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the TruckBox, the vehicle-data adapter the app reaches over Bluetooth (serial port
 * profile). It speaks the box's side over Robolectric's Bluetooth shadows: it shows up in the app's
 * discovery, takes the RFCOMM connection, answers the requests it was given answers for (by
 * "ReqType") and sends lines (JSON + CRLF) to the app. Like a box without the login, it leaves the
 * app's login messages unanswered. Everything the app sends is kept in {@link #received}.
 */
public class TruckBoxStandIn {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final List<String> received = new CopyOnWriteArrayList<>();

    private final BluetoothDevice device;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final OutputStream toApp;
    private final InputStream fromApp;
    private final Thread reader;
    private volatile boolean stopped;

    public TruckBoxStandIn(String mac) throws IOException {
        this.device = ShadowBluetoothDevice.newInstance(mac);
        // Robolectric hands every RFCOMM connection the same socket, so this is the one the app gets.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        this.toApp = shadowOf(socket).getInputStreamFeeder();
        this.fromApp = shadowOf(socket).getOutputStreamSink();
        this.reader = new Thread(this::readLines, "TruckBoxStandIn");
        reader.start();
    }

    /**
     * Shows the box in a running discovery.
     */
    public void announce(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /**
     * The line the box sends when the app asks with this ReqType.
     */
    public void answer(String reqType, String line) {
        answers.put(reqType, line);
    }

    public synchronized void send(String line) throws IOException {
        toApp.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        toApp.flush();
    }

    public void stop() {
        stopped = true;
        reader.interrupt();
    }

    private void readLines() {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (!stopped) {
            int c;
            try {
                c = fromApp.read();
            } catch (IOException e) {
                // the app's writing thread ended ("Pipe broken"); the next writer goes on
                sleep();
                continue;
            }
            if (c == -1) {
                return;
            }
            if (c == '\n') {
                String text = line.toString(StandardCharsets.UTF_8).trim();
                line.reset();
                if (!text.isEmpty()) {
                    received.add(text);
                    onLine(text);
                }
            } else {
                line.write(c);
            }
        }
    }

    private void onLine(String text) {
        try {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String type = message.has("ReqType") ? message.get("ReqType").getAsString() : "";
            if (answers.containsKey(type)) {
                send(answers.get(type));
            }
        } catch (Exception e) {
            // not a message of the protocol: kept in received only
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
