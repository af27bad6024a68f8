package de.obvitix.mobile.fms.apapter.cangine.utils;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;

public class DebugHelper {

	/**
	 * Byte count and hex bytes, e.g. {0x7F, 0x31, 0x22} gives "[3] 7F 31 22"; null gives "null".
	 */
	public static String PrintableData(byte[] data) {
		if (data == null) {
			return "null";
		}
		final StringBuilder sb = new StringBuilder("[" + data.length + "]");
		for (byte b : data) {
			sb.append(' ').append(ByteArrayConverter.toHexString(new byte[] { b }));
		}
		return sb.toString();
	}
}
