/*
 * Reads one reply block byte by byte and keeps the terminator in it: carriage return or BEL ends
 * the block, end of stream returns what was buffered so far, and cancellation returns an empty
 * array.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.AbstractBluetoothBlockReader;

import java.io.IOException;
import java.io.InputStream;

public class ContiBluetoothBlockReader extends AbstractBluetoothBlockReader {
	
	private static final int ASCII_CARRIAGE_RETURN = 13;
	private static final int ASCII_NEWLINE_FEED = 10; // \n
	private static final int ASCII_BELL = 7;
	
	@Override
	public byte[] read(InputStream stream) throws IOException
    {		
		byte[] empty = new byte[]{};
		
		//Reset and clear buffer
		bytebuffer.clear();
		
		while (!canceled) {
			
			int i = stream.read();
		
			// Checked again after the blocking read, so a byte that arrives after cancel is
			// dropped.
			if (canceled)
				break;
			
			if (i == -1)
			{
				return this.getBytesFormBuffer();
			}
             
			bytebuffer.add((byte)i);
			
			if( i == ASCII_CARRIAGE_RETURN || i == ASCII_BELL )
			{
				return this.getBytesFormBuffer();
			}
		}
		
		return empty;	
    }		
}
