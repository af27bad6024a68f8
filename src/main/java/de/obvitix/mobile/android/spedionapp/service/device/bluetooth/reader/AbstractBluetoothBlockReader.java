/*
 * Base for the block readers: subclasses collect bytes into the shared list and turn them into an
 * array with getBytesFormBuffer. cancel sets a flag that their read loops check, and reset clears
 * it so the reader can be reused.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;

import java.util.ArrayList;

public abstract class AbstractBluetoothBlockReader implements IBlockReader{

	protected static final int EOF = -1;
	
	protected ArrayList<Byte> bytebuffer = new ArrayList<Byte>(1024 * 8);
	protected boolean canceled = false;

	@Override
	public void cancel() {
		canceled = true;
	}
	
	protected byte[] getBytesFormBuffer() {
		return ByteArrayConverter.toLittleByte(bytebuffer);
	}
	
	@Override
	public void reset() {
		canceled = false;
	}
}
