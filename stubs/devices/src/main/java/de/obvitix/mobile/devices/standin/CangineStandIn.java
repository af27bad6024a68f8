package de.obvitix.mobile.devices.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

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
 * app's frames, collects their data up to a carriage return and answers the line: the "go to configuration" character
 * or an empty line with the configuration prompt, "v" with its version. The adapter's framing (STX, length/channel,
 * data, checksum, ETX) and its unframing are the ones the run hands in, so its frames and the app's are the same.
 */
public class CangineStandIn {

    public static final String VERSION = "CANgineII-FR-BT, hw:01-02, fw:02-05-0123";

    public final BluetoothDevice device;
    private final UnaryOperator<byte[]> frame;
    private final UnaryOperator<byte[]> unframe;
    private final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
    private final OutputStream toApp;
    private final Thread reader;

    /** unframe gives a whole frame's data, else the bytes it got. */
    public CangineStandIn(String mac, UnaryOperator<byte[]> frame, UnaryOperator<byte[]> unframe) throws Exception {
        this.frame = frame;
        this.unframe = unframe;
        device = ShadowBluetoothDevice.newInstance(mac);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        toApp = shadowOf(socket).getInputStreamFeeder();
        InputStream in = shadowOf(socket).getOutputStreamSink();
        reader = new Thread(() -> {
            try {
                ByteArrayOutputStream frameFromApp = new ByteArrayOutputStream();
                StringBuilder line = new StringBuilder();
                for (int c; (c = in.read()) != -1; ) {
                    synchronized (fromApp) {
                        fromApp.write(c);
                    }
                    frameFromApp.write(c);
                    byte[] data = unframe.apply(frameFromApp.toByteArray());
                    if (data.length == frameFromApp.size()) continue; // no whole frame yet
                    frameFromApp.reset();
                    line.append(new String(data, StandardCharsets.ISO_8859_1));
                    // the app sends a command and its carriage return in one frame or in two
                    for (int end; (end = line.indexOf("\r")) >= 0; line.delete(0, end + 1)) {
                        String command = line.substring(0, end);
                        String answer = command.isEmpty() || command.indexOf(0x13) >= 0 ? "CANgineII> "
                                : command.equals("v") ? VERSION + "\n" : null;
                        if (answer != null) {
                            toApp.write(frame.apply(answer.getBytes(StandardCharsets.US_ASCII)));
                            toApp.flush();
                        }
                    }
                }
            } catch (Exception e) {
                // the app closed the connection
            }
        }, "CangineStandIn");
        reader.start();
    }

    /** The adapter is found: the discovery's broadcast, as TruckBoxStandIn's. */
    public void announce(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** Whether the app sent anything yet. */
    public boolean connected() {
        synchronized (fromApp) {
            return fromApp.size() > 0;
        }
    }

    public void stop() {
        reader.interrupt();
    }
}
