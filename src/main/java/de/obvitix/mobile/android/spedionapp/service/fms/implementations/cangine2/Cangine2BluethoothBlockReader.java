/*
 * Reassembles protocol blocks from a Bluetooth stream by feeding the bytes one at a time into a
 * ProtocolHandler through a private channel. The reader registers itself as listener on the
 * handler's channel 1. That channel's received callback stores a finished block in the shared data
 * field. read clears that field, then feeds bytes until the field is filled or the reader is
 * cancelled.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2;

import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.AbstractBluetoothBlockReader;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;
import de.obvitix.mobile.fms.apapter.cangine.channels.AbstractChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.IDataListener;
import de.obvitix.mobile.fms.apapter.cangine.channels.ProtocolHandler;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Cangine2BluethoothBlockReader extends AbstractBluetoothBlockReader implements IDataListener {
	/**
	 * Only the inbound direction is used: Send ignores its data, and setReceivedBytes passes bytes
	 * on to the handler's listeners.
	 */
	private class Cangine2BluethoothBlockReaderChannel extends AbstractChannel {
		@Override
		public void Send(byte[] data) {
		}

		public void setReceivedBytes(byte[] buffer) {
			this.notifyListeners(buffer);
		}
	}

	/**
	 * Shared between read and received. It is reset at the start of each read and holds the first
	 * complete block delivered.
	 */
	byte[] data = null;

	private final Cangine2BluethoothBlockReaderChannel blockReaderChannel = new Cangine2BluethoothBlockReaderChannel();

	private final ProtocolHandler protocolHandler = new ProtocolHandler(blockReaderChannel, new SameThreadTimeoutHelper(new Handler()));

	public Cangine2BluethoothBlockReader() {
		protocolHandler.getChannels()[1].register(this);
	}

	@Override
	public byte[] read(InputStream inputStream) throws IOException {
		int read;
		data = null;

		bytebuffer.clear();

		// Feed the protocol handler byte by byte until a complete block was received
		while (!canceled) {
			// One byte per call, so the loop checks for a finished block after every byte.
			read = inputStream.read();
			if (read < 0) {
				// End of stream is signalled as EOFException instead of a null block.
				throw new EOFException();
			}
			byte[] buffer = new byte[]{(byte) read};

			blockReaderChannel.setReceivedBytes(buffer);
			if (data != null) {
				return data;
			}
		}

		// Returned only when the reader was cancelled before a block was complete.
		return null;
	}

	@Override
	public void received(byte[] data) {
		this.data = data;
	}
}
