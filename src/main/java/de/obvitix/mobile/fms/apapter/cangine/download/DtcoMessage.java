/*
 * Serializes a diagnostic routine request as Sid, RoutineControlType, and the 16-bit
 * RoutineIdentifier high byte then low byte, followed by the data bytes. The byte accessors split
 * and rebuild RoutineIdentifier.
 */
package de.obvitix.mobile.fms.apapter.cangine.download;

import de.obvitix.mobile.base.utils.converter.ByteConverter;
import de.obvitix.mobile.base.utils.converter.ByteListConverter;

import java.util.ArrayList;
import java.util.List;

public class DtcoMessage {


	public byte Sid;
	public byte RoutineControlType;
	public int RoutineIdentifier;
	public List<Byte> data = new ArrayList<Byte>();

	public DtcoMessage() { }

	public byte[] GetBytes()
	{
		// Layout is a 4-byte header plus data; with 2 data bytes the result is 6 bytes long.
		byte[] result = new byte[4 + data.size()];
		result[0] = Sid;
		result[1] = RoutineControlType;
		result[2] = getRoutineIdentifierMsb();
		result[3] = getRoutineIdentifierLsb();

		byte[] tmp = ByteListConverter.toByteArray(data);
		System.arraycopy(tmp, 0, result, 4, tmp.length);

		return result;
	}



	/**
	 * For RoutineIdentifier 0x1234 the MSB is 0x12 and the LSB is 0x34; bits above 16 are not
	 * sent.
	 */
	public byte getRoutineIdentifierMsb() { return (byte)((RoutineIdentifier >> 8) & 0xff); }
	public byte getRoutineIdentifierLsb() { return (byte)((RoutineIdentifier) & 0xff); }
	/**
	 * Keeps the low byte and replaces the high one, discarding bits above 16; setting MSB 0x56 on
	 * 0x1234 gives 0x5634.
	 */
	public void setRoutineIdentifierMsb(byte arg) { int tmp = RoutineIdentifier & 0xff; RoutineIdentifier = ByteConverter.byteToInt(arg) << 8 | tmp; }
	/**
	 * Keeps only bits 8 to 15, so setting LSB 0x56 on 0x1234 gives 0x1256.
	 */
	public void setRoutineIdentifierLsb(byte arg) { int tmp = RoutineIdentifier & 0xff00; RoutineIdentifier = ByteConverter.byteToInt(arg) | tmp; }

}
