package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.command.AbstractTireBluetoothCommand;

import java.util.LinkedList;
import java.util.List;

/**
 * The commands waiting to be sent to the tire sensor system, in order. The head is the command
 * that was sent and waits for its reply. Whoever sends is told when commands are added.
 */
public class TireCommandQueue {

	private final LinkedList<AbstractTireBluetoothCommand> commands = new LinkedList<AbstractTireBluetoothCommand>();
	private final Runnable onCommandsAdded;

	public TireCommandQueue(Runnable onCommandsAdded) {
		this.onCommandsAdded = onCommandsAdded;
	}

	public void addAll(List<AbstractTireBluetoothCommand> newCommands) {
		synchronized (this) {
			commands.addAll(newCommands);
		}
		if (onCommandsAdded != null) {
			onCommandsAdded.run();
		}
	}

	public synchronized void clear() {
		commands.clear();
	}

	public synchronized AbstractTireBluetoothCommand peek() {
		return commands.peek();
	}

	/**
	 * Removes the head if it is still this command.
	 */
	public synchronized void remove(AbstractTireBluetoothCommand command) {
		if (commands.peek() == command) {
			commands.poll();
		}
	}
}
