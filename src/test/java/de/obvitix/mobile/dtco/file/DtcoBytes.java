package de.obvitix.mobile.dtco.file;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

/**
 * Builds the bytes of tachograph downloads for the tests: big-endian numbers, space-padded texts,
 * TimeReal (seconds since 1970), driver card elementary files and second generation record arrays.
 */
public class DtcoBytes {

	public static final int BREAK_REST = 0, AVAILABILITY = 1, WORK = 2, DRIVING = 3;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public DtcoBytes u(long value, int length) {
		for (int i = length - 1; i >= 0; i--) {
			out.write((int) (value >> (8 * i)) & 0xFF);
		}
		return this;
	}

	public DtcoBytes text(String text, int length) {
		final byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		for (int i = 0; i < length; i++) {
			out.write(i < bytes.length ? bytes[i] : ' ');
		}
		return this;
	}

	/** Code page 1 and 35 characters (Name), or 13 for a registration number with length 14. */
	public DtcoBytes name(String text, int length) {
		return u(1, 1).text(text, length - 1);
	}

	public DtcoBytes zeros(int length) {
		return bytes(new byte[length]);
	}

	public DtcoBytes bytes(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
		return this;
	}

	public DtcoBytes time(String iso) {
		return u(Instant.parse(iso).getEpochSecond(), 4);
	}

	/** An ActivityChangeInfo of the driver slot, single driving, card inserted. */
	public DtcoBytes change(int activity, int minuteOfDay) {
		return u((activity << 11) | minuteOfDay, 2);
	}

	/** A driver card elementary file: identifier, appendix (0 = data) and length in front. */
	public DtcoBytes ef(int fileId, DtcoBytes data) {
		return u(fileId, 2).u(0, 1).u(data.size(), 2).bytes(data.get());
	}

	/** A second generation record array: type, size and count of the records in front. */
	public DtcoBytes records(int type, int size, int count, DtcoBytes data) {
		u(type, 1).u(size, 2).u(count, 2);
		return data == null ? this : bytes(data.get());
	}

	public int size() {
		return out.size();
	}

	public byte[] get() {
		return out.toByteArray();
	}
}
