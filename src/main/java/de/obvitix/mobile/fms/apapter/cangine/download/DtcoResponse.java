/*
 * Classifies tachograph replies. The Is* checks all go through IsError, which matches a negative
 * response of 0x7f, echoed service id and response code against one specific code. IsEqual
 * compares replies with expected byte patterns, either fully or by prefix.
 */
package de.obvitix.mobile.fms.apapter.cangine.download;

import de.obvitix.mobile.base.utils.converter.ByteConverter;

public class DtcoResponse {



	/**
	 * Matches {0x7f, sid, 0x21}; the byte at index 1 is never checked by any of these tests.
	 */
	public static boolean IsBusyRepeatRequest(byte[] data)
	{
		return IsError(data, 0x21);
	}

	public static boolean IsConditionsNotCorrect(byte[] data)
	{
		return IsError(data, 0x22);
	}

	public static boolean IsEqual(byte[] src, byte[] dst)
	{
		// Arrays of different length are unequal without comparing any content.
		if (src.length != dst.length)	return false;

		for (int i = 0; i < src.length; i++)
		{
			if (src[i] != dst[i])	return false;
		}

		return true;
	}

	// Compares only the first len bytes of both arrays
	public static boolean IsEqual(byte[] src, byte[] dst, int len)
	{
		for (int i = 0; i < len; i++)
		{
			if (src[i] != dst[i])	return false;
		}

		return true;
	}

	// Negative response: 0x7f, service id, response code
	private static boolean IsError(byte[] data, int rc)
	{
		// Anything under 3 bytes can never be a negative response.
		if (data.length < 3)    return false;
		if (ByteConverter.byteToInt(data[0]) != 0x7f) return false;
		return (ByteConverter.byteToInt(data[2]) == rc);
	}
	public static boolean IsGeneralReject(byte[] data)
	{
		return IsError(data, 0x10);
	}
	public static boolean IsRequestCorrectlyReceivedResponsePending(byte[] data)
	{
		// DtcoSession treats code 0x78 as "keep waiting" rather than failure.
		return IsError(data, 0x78);
	}
	public static boolean IsRequestOutOfRange(byte[] data)
	{
		return IsError(data, 0x31);
	}
	public static boolean IsRequestSequenceError(byte[] data)
	{
		return IsError(data, 0x24);
	}
	public static boolean IsServiceNotSupportedInActiveSession(byte[] data)
	{
		// The response code 0x7f is the same value as the negative-response marker, e.g. {0x7f,
		// 0x10, 0x7f}.
		return IsError(data, 0x7f);
	}
	public static boolean IsWwrongBlockSequenceCounter(byte[] data)
	{
		return IsError(data, 0x73);
	}

}
