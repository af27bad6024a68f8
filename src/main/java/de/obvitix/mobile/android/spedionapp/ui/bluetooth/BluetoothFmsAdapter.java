package de.obvitix.mobile.android.spedionapp.ui.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.IBluetoothFmsApapterDefaultConfig;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.Cangine2BluetoothWrapper;

/**
 * An FMS adapter type selectable in the Bluetooth setup: how to read its blocks, how to frame what
 * is sent to it, its default configuration and the character that returns it from config mode to
 * running mode. Shown by its name.
 */
public class BluetoothFmsAdapter {

	public final String name;
	public final IBlockReader bluetoothBlockReader;
	public final Cangine2BluetoothWrapper bluetoothWrapper;
	public final IBluetoothFmsApapterDefaultConfig defaultConfig;
	private final char resetChar;

	public BluetoothFmsAdapter(final String name, final IBlockReader bluetoothBlockReader, final Cangine2BluetoothWrapper bluetoothWrapper,
			final IBluetoothFmsApapterDefaultConfig defaultConfig, final char resetChar) {
		this.name = name;
		this.bluetoothBlockReader = bluetoothBlockReader;
		this.bluetoothWrapper = bluetoothWrapper;
		this.defaultConfig = defaultConfig;
		this.resetChar = resetChar;
	}

	/**
	 * Character that switches the adapter back from config mode to running mode.
	 */
	public char getResertChar() {
		return resetChar;
	}

	@Override
	public String toString() {
		return name;
	}
}
