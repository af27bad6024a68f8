package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader;

import java.io.IOException;
import java.io.InputStream;

/**
 * A CR ends a line and is dropped; a lone LF stays in the data.
 */
public class ACSIILineBluetoothBlockReader extends AbstractBluetoothBlockReader{

	private static final int ASCII_CARRIAGE_RETURN = 13;
	private static final int ASCII_NEWLINE_FEED = 10;

	private int pendingChar = EOF;

	@Override
	public byte[] read(InputStream inStream) throws IOException {
		byte[] result = new byte[0];
		bytebuffer.clear();
		
		int readChar;
		while (!canceled) {
			readChar = pendingChar != EOF ? pendingChar : inStream.read();
			pendingChar = EOF;
			
			if (canceled) {
				break;
			}
			
			if (readChar == EOF){
				return getBytesFormBuffer();
			}
			
			// hat die Eingabe bis einschließlich Zeilenende gelesen?
			if (readChar == ASCII_CARRIAGE_RETURN) {
				// The byte after a CR is consumed if it is an LF, otherwise kept for the next line.
				readChar = inStream.read();
				if (readChar != ASCII_NEWLINE_FEED) {//nich in einer Zeile geschrieben
					pendingChar = readChar;
					return getBytesFormBuffer();
				}
				
				return getBytesFormBuffer();
			} else {
				bytebuffer.add( (byte) readChar);
			}
		}
		// Cancel yields an empty array.
		return result;
	}
}
