/*
 * Cuts the raw Bluetooth byte stream into frames of the formats in ImpaqedProtocolFactory.ALL.
 * Each read scans byte by byte for a known sync pair, restarts the buffer at every pair found, and
 * returns the buffer once it reaches that format's length. The read-ahead byte is kept in a field
 * between calls, so one reader must serve one stream in order.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.AbstractBluetoothBlockReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ImpaqedBluetoothBlockReader extends AbstractBluetoothBlockReader {

    // A byte read ahead to test for the second sync byte is kept for the next read, also
    // after a frame was returned.
    private int nextData = 0;
    private boolean hasNextData = false;

    @Override
    public byte[] read(InputStream inputStream) throws IOException {
        byte[] defaultReturnValue = {};
        int data;
        boolean isFirstSyncByteFound;
        AbstractImpaqedProtocol currentProtocol = null;
        bytebuffer.clear();

        // Cancellation is checked again after the blocking read, so a cancel during the wait
        // yields the empty array rather than a partial frame.
        while (!canceled) {
            if (hasNextData) {
                data = nextData;
                hasNextData = false;
            } else {
                data = inputStream.read();
            }

            if (canceled) {
                return defaultReturnValue;
            }
            if (data < 0) {
                throw new EOFException();
            }

            // Only a format whose first sync code equals data peeks at the next byte. If that byte
            // does not complete the pair, it stays in nextData and is handled as the following
            // data byte, so a sync byte inside it is not lost.
            isFirstSyncByteFound = false;
            // search for the two sync bytes of a known protocol
            for (AbstractImpaqedProtocol protocol : ImpaqedProtocolFactory.ALL) {
                if (data == protocol.getSyncCode1()) {
                    if (!hasNextData) {
                        nextData = inputStream.read();
                        hasNextData = true;
                    }

                    if (nextData == protocol.getSyncCode2()) {
                        hasNextData = false;
                        bytebuffer.clear();
                        bytebuffer.add((byte) protocol.getSyncCode1());
                        bytebuffer.add((byte) protocol.getSyncCode2());
                        isFirstSyncByteFound = true;

                        currentProtocol = protocol;
                        break;
                    }
                }
            }

            // Bytes that did not start a sync pair are payload; the two sync bytes were already
            // added by hand above.
            if (!isFirstSyncByteFound) {
                bytebuffer.add((byte) data);
            }

            // Until a sync pair is seen in this call, currentProtocol is null and bytes only
            // gather; they are dropped at the next pair. A pair inside the payload also restarts
            // the frame. Example: a V2 frame is 5A AA plus seven bytes, nine in all.
            if (currentProtocol != null && (bytebuffer.size() == currentProtocol.getLength())) {
                return getBytesFormBuffer();
            }


        }
        return defaultReturnValue;
    }
}
