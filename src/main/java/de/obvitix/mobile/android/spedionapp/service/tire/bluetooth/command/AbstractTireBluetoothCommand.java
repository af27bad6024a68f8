package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.command;

/**
 * A command sent to a tire sensor system; the next command is sent once processResult accepted a
 * reply.
 */
public abstract class AbstractTireBluetoothCommand {

	/**
	 * The command text, without the closing carriage return.
	 */
	public abstract String getRequest();

	/**
	 * True when the reply completes the command.
	 */
	public abstract boolean processResult(byte[] packet);

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (" + getRequest() + ")";
	}
}
