package de.obvitix.mobile.devices.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the TruckBox, the vehicle-data adapter the app reaches over Bluetooth (serial port
 * profile). It speaks the box's side over Robolectric's Bluetooth shadows: it shows up in the app's
 * discovery, takes each RFCOMM connection the app makes (a new one after the app closed the last, as
 * a box does), answers the requests it was given answers for (by "ReqType") and sends lines (JSON +
 * CRLF) to the app. Built with a {@link TruckBox}, it sends the box's realtime data every second
 * while connected and answers the other requests from the box. Like a box without the login, it
 * leaves the app's login messages unanswered. Everything the app sends is kept in {@link #received}.
 */
public class TruckBoxStandIn {

    public final List<String> received = new CopyOnWriteArrayList<>();

    private final BluetoothDevice device;
    private final TruckBox box;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    /** The socket the app's next connection takes, and the one it took last. */
    private volatile BluetoothSocket waiting, connection;
    private volatile boolean stopped;

    public TruckBoxStandIn(String mac) {
        this(mac, null);
    }

    public TruckBoxStandIn(String mac, TruckBox box) {
        this.device = ShadowBluetoothDevice.newInstance(mac);
        this.box = box;
        listen();
        start(this::serve);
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

    /**
     * Sends the line over the connection the app made last.
     */
    public synchronized void send(String line) throws IOException {
        BluetoothSocket to = connection != null ? connection : waiting;
        OutputStream toApp = shadowOf(to).getInputStreamFeeder();
        toApp.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        toApp.flush();
    }

    public void stop() {
        stopped = true;
        threads.forEach(Thread::interrupt);
    }

    /**
     * Puts a fresh socket where the app's next RFCOMM connection takes it (Robolectric hands every
     * connection the socket kept there) and reads what the app sends over it.
     */
    private void listen() {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", socket);
        waiting = socket;
        start(() -> readLines(socket, fromApp));
    }

    /** Takes each connection the app makes, and sends the box's realtime data every second over it. */
    private void serve() {
        long sent = 0;
        while (!stopped) {
            if (waiting.isConnected()) {
                connection = waiting;
                listen();
            }
            if (box != null && connection != null && connection.isConnected() && System.currentTimeMillis() - sent >= 1000) {
                sent = System.currentTimeMillis();
                try {
                    send(box.realtime());
                } catch (IOException e) {
                    // the app no longer reads this connection
                }
            }
            sleep();
        }
    }

    private void readLines(BluetoothSocket socket, InputStream fromApp) {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (!stopped) {
            int c;
            try {
                c = fromApp.read();
            } catch (IOException e) {
                // the app's writing thread ended ("Pipe broken"); the next writer goes on, unless the app closed the socket
                if (socket != waiting && !socket.isConnected()) {
                    return;
                }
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
            } else if (box != null) {
                Map<String, String> fields = new HashMap<>();
                for (Map.Entry<String, JsonElement> field : message.entrySet()) {
                    fields.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
                }
                String answer = box.answer(type, fields);
                if (answer != null) {
                    send(answer);
                }
            }
        } catch (Exception e) {
            // not a message of the protocol: kept in received only
        }
    }

    private void start(Runnable work) {
        Thread thread = new Thread(work, "TruckBoxStandIn");
        threads.add(thread);
        thread.start();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
