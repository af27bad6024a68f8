/*
 * Reads and writes Bluetooth data in one of two framings, selected by a working mode that starts
 * as Cangine2. In Cangine2 mode, incoming data goes through the Cangine2 block reader and is
 * unpacked by the wrapper, and outgoing data is packed by it. In the other mode, bytes pass
 * through the multi-byte reader and are sent unchanged. The mode can be changed at any time.
 * cancel and reset always act on both readers, so whichever one is in use is covered.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.Cangine2BluetoothWrapper;

import java.io.IOException;
import java.io.InputStream;

public class SwitchableCangine2BluetoothBlockReaderAndWriter implements IBlockReader {
	private BluetoothBlockReaderAndWriterWorkingMode workingMode = BluetoothBlockReaderAndWriterWorkingMode.Cangine2BluethoothBlockReader;
	private final MultiByteBluethoothBlockReader			multiByteBluethoothBlockReader	= new MultiByteBluethoothBlockReader();
	private final Cangine2BluethoothBlockReader			cangine2BluethoothBlockReader	= new Cangine2BluethoothBlockReader();
	private final Cangine2BluetoothWrapper		cangine2BluetoothWrapper		= new Cangine2BluetoothWrapper();

	@Override
	public void cancel() {
		multiByteBluethoothBlockReader.cancel();
		cangine2BluethoothBlockReader.cancel();

	}

	public BluetoothBlockReaderAndWriterWorkingMode getWorkingMode() {
		return workingMode;
	}

	@Override
	public byte[] read(InputStream inputStream) throws IOException {
		if (this.getWorkingMode() == BluetoothBlockReaderAndWriterWorkingMode.Cangine2BluethoothBlockReader) {
			// Unpacks the block the protocol reader assembled. The mode is checked on each call,
			// so a switch takes effect at the next read.
			return cangine2BluetoothWrapper.unpack(cangine2BluethoothBlockReader.read(inputStream));
		} else {
			return multiByteBluethoothBlockReader.read(inputStream);
		}

	}

	@Override
	public void reset() {
		multiByteBluethoothBlockReader.reset();
		cangine2BluethoothBlockReader.reset();
	}

	public void send(byte[] dataToWriteBytes, BluetoothManager blueToothManager) {
		if (this.getWorkingMode() == BluetoothBlockReaderAndWriterWorkingMode.Cangine2BluethoothBlockReader) {
			// Writing uses the same mode as reading, so packing matches the framing expected on
			// the read side.
			blueToothManager.send(cangine2BluetoothWrapper.pack(dataToWriteBytes));
		} else {
			blueToothManager.send(dataToWriteBytes);
		}

	}

	public void setWorkingMode(BluetoothBlockReaderAndWriterWorkingMode workingMode) {
		this.workingMode = workingMode;


	}

	public enum BluetoothBlockReaderAndWriterWorkingMode
	{
		MultiByteBluethoothBlockReader, Cangine2BluethoothBlockReader
	}

}
