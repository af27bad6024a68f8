/*
 * Returns each byte from the stream as its own one-byte block. It returns null once cancelled and
 * throws EOFException at end of stream.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.AbstractBluetoothBlockReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class SingleByteBluethoothBlockReader extends AbstractBluetoothBlockReader {
	@Override
	public byte[] read(InputStream inputStream) throws IOException {

		bytebuffer.clear();


		if (!canceled) {
			

			int value = inputStream.read();
			if (value < 0) {
				throw new EOFException();
			}
			return new byte[]{(byte) value};
			
		
		}

		return null;
	}
}
