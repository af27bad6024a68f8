package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.AbstractBluetoothBlockReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Returns whatever bytes one read of the stream delivers, unchanged; the framing is left to the
 * receiver (e.g. the ProtocolHandler). Null once canceled.
 */
public class MultiByteBluethoothBlockReader extends AbstractBluetoothBlockReader {

    private final byte[] buffer = new byte[1024];

    @Override
    public byte[] read(InputStream inputStream) throws IOException {
        if (canceled) {
            return null;
        }
        // Blocks until at least one byte is there.
        int read = inputStream.read(buffer);
        if (read < 0) {
            // Ends the read loop of the connection like a broken link.
            throw new IOException("End of stream");
        }
        return Arrays.copyOf(buffer, read);
    }
}
