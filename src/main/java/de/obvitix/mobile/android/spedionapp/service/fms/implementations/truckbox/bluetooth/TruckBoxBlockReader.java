/*
 * Reads one CR-terminated block from a Bluetooth input stream, byte by byte, into the inherited
 * buffer. The block is returned once a carriage return or end of stream is seen. A Stopwatch
 * started at the first stored byte gives a throughput figure, which is logged only for CR LF
 * endings. Cancellation is checked before and after each blocking read, and a cancelled read
 * returns an empty array.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.AbstractBluetoothBlockReader;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.base.utils.round.RoundHelper;

import java.io.IOException;
import java.io.InputStream;

public class TruckBoxBlockReader extends AbstractBluetoothBlockReader {
    private static final int ASCII_CARRIAGE_RETURN = 13;
    private static final int ASCII_NEWLINE_FEED = 10;
    private Stopwatch st = new Stopwatch();

    @Override
    public byte[] read(InputStream is) throws IOException {
        byte[] result = new byte[0];

        // The buffer and stopwatch are reset so each call starts a fresh block and fresh timing.
        bytebuffer.clear();
        st.Reset();
        while (!canceled) {
            int c = is.read();

            // Restarted on every pass while the buffer is still empty, so timing begins at the
            // arrival of the first byte that gets stored.
            if (bytebuffer.size() == 0) {
                st.Start();
            }

            // A cancel raised while is.read() was blocking drops the byte just read.
            if (canceled) {
                break;
            }

            if (c == -1) {
                LogEx.v("EOF - " + bytebuffer.size());
                return getBytesFormBuffer();
            } else if (c == ASCII_CARRIAGE_RETURN) {
                // The byte after the CR is consumed in both branches; only an LF leads to the
                // throughput log.
                if (is.read() == ASCII_NEWLINE_FEED) {
                    st.Stop();
                    // Bytes per millisecond scaled to KiB per second, to three decimals: 2048
                    // bytes in 500 ms gives 2048 / 500 * 1000 / 1024 = 4.0.
                    double kbs = RoundHelper.round((double) bytebuffer.size() / st.getElapsedMilliseconds() * 1000.0 / 1024.0, 3);
                    LogEx.v("Done 1 - " + bytebuffer.size() + " - " + st.getElapsedMilliseconds() + " ms - " + kbs + " kb/s - " + is.getClass().getName());
                    return getBytesFormBuffer();
                } else {
                    LogEx.v("Done 2 - " + bytebuffer.size());
                    return getBytesFormBuffer();
                }
            }
            // The CR and the byte read after it never enter the buffer; every other value,
            // including a lone LF, is stored as its low byte.
            bytebuffer.add((byte) c);
        }

        return result;
    }
}
