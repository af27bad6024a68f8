/*
 * Sends one 48-byte SNTP client request over UDP and reads the server's receive and transmit
 * timestamps from the reply. It combines them with the local send and receive times into a clock
 * offset. readTimestamp and writeTimestamp convert between Java milliseconds and the 64-bit NTP
 * format: 32 bits of seconds since 1900, then 32 bits of fraction. The server is read once, in the
 * constructor.
 */
package de.obvitix.mobile.android.spedionapp.service.device.time;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks a time server (SNTP, RFC 4330) how far the device clock is off. The server is the preference
 * TIMECHECK_NTP_SERVER ("host" or "host:port"), by default DEFAULT_NTP_SERVER.
 */
public class NtpTimeHelper {

	public static final String DEFAULT_NTP_SERVER = "pool.ntp.org";
	private static final int NTP_PORT = 123;
	private static final int TIMEOUT = 10 * 1000;
	/**
	 * Seconds from 1900 (NTP) to 1970 (Java).
	 */
	private static final long SECONDS_1900_TO_1970 = 2208988800L;

	private final String server;

	public NtpTimeHelper(ContextWrapper context) {
		this.server = PrefsHelper.loadString(context, "TIMECHECK_NTP_SERVER", DEFAULT_NTP_SERVER);
	}

	private static long readTimestamp(byte[] buffer, int offset) {
		long seconds = 0;
		for (int i = 0; i < 4; i++) {
			// Big-endian, and the value is masked to an unsigned byte so the top byte cannot
			// sign-extend; held in a long, seconds stays positive beyond 2^31.
			seconds = (seconds << 8) | (buffer[offset + i] & 0xFF);
		}
		long fraction = 0;
		for (int i = 4; i < 8; i++) {
			fraction = (fraction << 8) | (buffer[offset + i] & 0xFF);
		}
		// Fraction is in units of 1/2^32 s, so 0x80000000 gives 500 ms.
		return (seconds - SECONDS_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
	}

	private static void writeTimestamp(byte[] buffer, int offset, long millis) {
		long seconds = millis / 1000 + SECONDS_1900_TO_1970;
		// Inverse of readTimestamp: 1500 ms becomes one whole second and the fraction 0x80000000.
		long fraction = (millis % 1000) * 0x100000000L / 1000;
		for (int i = 3; i >= 0; i--) {
			buffer[offset + i] = (byte) (seconds & 0xFF);
			seconds >>= 8;
		}
		for (int i = 7; i >= 4; i--) {
			buffer[offset + i] = (byte) (fraction & 0xFF);
			fraction >>= 8;
		}
	}

	/**
	 * Server time minus device time in ms, corrected by half the round trip.
	 */
	public long getOffset() throws IOException {
		DatagramSocket socket = new DatagramSocket();
		try {
			// receive then throws a SocketTimeoutException after 10 s without a reply, which
			// reaches the caller as an IOException.
			socket.setSoTimeout(TIMEOUT);
			byte[] buffer = new byte[48];
			// version 3, mode 3 (client)
			buffer[0] = 0x1B;
			long requestTime = System.currentTimeMillis();
			// Written into the transmit field; the server copies it into the originate field of
			// its reply, but the offset below uses the local requestTime.
			writeTimestamp(buffer, 40, requestTime);
			String[] hostAndPort = server.split(":");
			InetAddress address = InetAddress.getByName(hostAndPort[0]);
			// A non-numeric port throws NumberFormatException, which is not an IOException.
			int port = hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1]) : NTP_PORT;
			socket.send(new DatagramPacket(buffer, buffer.length, address, port));
			// Reuses the request buffer, so the reply overwrites it in place.
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTime = System.currentTimeMillis();
			long receiveTime = readTimestamp(buffer, 32);
			long transmitTime = readTimestamp(buffer, 40);
			// Standard SNTP offset ((T2 - T1) + (T3 - T4)) / 2. With T1 = 1000, T2 = 1600, T3 =
			// 1610 and T4 = 1210, the offset is (600 + 400) / 2 = 500 ms ahead.
			return ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
		} finally {
			socket.close();
		}
	}
}
