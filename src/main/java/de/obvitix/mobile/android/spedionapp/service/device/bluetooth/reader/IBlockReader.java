package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Cuts the byte stream of a connection into the blocks of its protocol.
 */
public interface IBlockReader {

	/**
	 * Blocks until one complete block was read.
	 */
	byte[] read(InputStream inStream) throws IOException;

	/**
	 * Makes a running read return.
	 */
	void cancel();

	/**
	 * Clears a previous cancel before a new connection is read.
	 */
	void reset();
}
