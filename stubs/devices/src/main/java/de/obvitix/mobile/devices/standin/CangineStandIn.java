package de.obvitix.mobile.devices.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.UnaryOperator;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the Cangine2 vehicle-data adapter over Robolectric's Bluetooth (serial port profile): it reads the
 * app's frames and answers the "go to configuration" character with the configuration prompt; in configuration it
 * answers a line break with the prompt and "v" with its version. The adapter's framing (STX, length/channel, data,
 * checksum, ETX) is the one the run hands in, so its frames and the app's are the same.
 */
public class CangineStandIn {

    public static final String VERSION = "CANgineII-FR-BT, hw:01-02, fw:02-05-0123";

    public final BluetoothDevice device;
    private final UnaryOperator<byte[]> frame;
    private final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
    private final OutputStream toApp;
    private final Thread reader;

    public CangineStandIn(String mac, UnaryOperator<byte[]> frame) throws Exception {
        this.frame = frame;
        device = ShadowBluetoothDevice.newInstance(mac);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        toApp = shadowOf(socket).getInputStreamFeeder();
        InputStream in = shadowOf(socket).getOutputStreamSink();
        reader = new Thread(() -> {
            try {
                for (int c; (c = in.read()) != -1; ) {
                    synchronized (fromApp) {
                        fromApp.write(c);
                    }
                    String answer = c == 0x13 || answering("\r") ? "CANgineII> " : answering("v\r") ? VERSION + "\n" : null;
                    if (answer != null) {
                        toApp.write(frame.apply(answer.getBytes(StandardCharsets.US_ASCII)));
                        toApp.flush();
                    }
                }
            } catch (Exception e) {
                // the app closed the connection
            }
        }, "CangineStandIn");
        reader.start();
    }

    /** Whether the app sent anything yet. */
    public boolean connected() {
        synchronized (fromApp) {
            return fromApp.size() > 0;
        }
    }

    /** Whether the app sent the text as one frame. */
    public boolean received(String text) {
        return sent().contains(framed(text));
    }

    public void stop() {
        reader.interrupt();
    }

    /** Whether the app's last frame holds the text. */
    private boolean answering(String text) {
        return sent().endsWith(framed(text));
    }

    private String sent() {
        synchronized (fromApp) {
            return new String(fromApp.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    private String framed(String text) {
        return new String(frame.apply(text.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.ISO_8859_1);
    }
}
