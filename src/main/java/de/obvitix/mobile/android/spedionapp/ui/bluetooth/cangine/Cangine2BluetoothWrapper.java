package de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine;

/**
 * Frames data for the Cangine 2 the way its protocol handler expects it: STX (0x02), two header
 * bytes holding (length &lt;&lt; 4) | channel, the data, a 16-bit checksum (high byte first; sum
 * of STX, the header bytes and the data bytes) and ETX (0x03). Configuration text goes over
 * channel 1.
 * <p>
 * {@link #unpack(byte[])} takes the data of such a frame out again. Blocks the block reader
 * already took out of their frame (anything that is not a complete, valid frame) are returned
 * unchanged.
 */
public class Cangine2BluetoothWrapper {

	public static final int STX = 0x02;
	public static final int ETX = 0x03;
	public static final int DEFAULT_CHANNEL = 1;

	/**
	 * Largest data length the 12-bit length field can hold.
	 */
	public static final int MAX_DATA_LENGTH = 0xFFF;

	private static final int FRAME_OVERHEAD = 6;

	private final int channel;

	public Cangine2BluetoothWrapper() {
		this(DEFAULT_CHANNEL);
	}

	/**
	 * @param channel logical channel 0..7
	 */
	public Cangine2BluetoothWrapper(final int channel) {
		if (channel < 0 || channel > 7) {
			throw new IllegalArgumentException("channel must be 0..7: " + channel);
		}
		this.channel = channel;
	}

	public int getChannel() {
		return channel;
	}

	/**
	 * The data as one frame. Example: {0x41} on channel 1 gives 02 00 11 41 00 54 03.
	 *
	 * @throws IllegalArgumentException for empty data or more than {@link #MAX_DATA_LENGTH} bytes
	 */
	public byte[] pack(final byte[] data) {
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException("nothing to pack");
		}
		if (data.length > MAX_DATA_LENGTH) {
			throw new IllegalArgumentException("data too long for one frame: " + data.length);
		}
		final byte[] frame = new byte[data.length + FRAME_OVERHEAD];
		final int header = (data.length << 4) | channel;
		int checksum = STX;
		frame[0] = (byte) STX;
		frame[1] = (byte) (header >> 8);
		frame[2] = (byte) (header & 0xFF);
		checksum += (header >> 8) & 0xFF;
		checksum += header & 0xFF;
		for (int i = 0; i < data.length; i++) {
			frame[3 + i] = data[i];
			checksum += data[i] & 0xFF;
		}
		frame[3 + data.length] = (byte) ((checksum & 0xFFFF) >> 8);
		frame[4 + data.length] = (byte) (checksum & 0xFF);
		frame[5 + data.length] = (byte) ETX;
		return frame;
	}

	/**
	 * The data of a valid frame, or the block itself if it is no complete, valid frame. Null or
	 * empty input gives null.
	 */
	public byte[] unpack(final byte[] block) {
		if (block == null || block.length == 0) {
			return null;
		}
		final byte[] data = frameData(block);
		return data != null ? data : block;
	}

	/**
	 * {@link #unpack(byte[])} for boxed bytes; null elements count as 0.
	 */
	public Byte[] unpack(final Byte[] block) {
		if (block == null) {
			return null;
		}
		final byte[] primitive = new byte[block.length];
		for (int i = 0; i < block.length; i++) {
			primitive[i] = block[i] != null ? block[i] : 0;
		}
		final byte[] unpacked = unpack(primitive);
		if (unpacked == null) {
			return null;
		}
		final Byte[] result = new Byte[unpacked.length];
		for (int i = 0; i < unpacked.length; i++) {
			result[i] = unpacked[i];
		}
		return result;
	}

	/**
	 * Whether the block is one complete frame with a matching length and checksum.
	 */
	public boolean isFrame(final byte[] block) {
		return block != null && frameData(block) != null;
	}

	private static byte[] frameData(final byte[] block) {
		if (block.length < FRAME_OVERHEAD + 1 || (block[0] & 0xFF) != STX || (block[block.length - 1] & 0xFF) != ETX) {
			return null;
		}
		final int header = ((block[1] & 0xFF) << 8) | (block[2] & 0xFF);
		final int length = header >> 4;
		if (length != block.length - FRAME_OVERHEAD) {
			return null;
		}
		int checksum = STX + (block[1] & 0xFF) + (block[2] & 0xFF);
		final byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = block[3 + i];
			checksum += data[i] & 0xFF;
		}
		final int received = ((block[3 + length] & 0xFF) << 8) | (block[4 + length] & 0xFF);
		if ((checksum & 0xFFFF) != received) {
			return null;
		}
		return data;
	}
}
