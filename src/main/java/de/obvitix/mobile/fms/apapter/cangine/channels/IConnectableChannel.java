package de.obvitix.mobile.fms.apapter.cangine.channels;

/**
 * A channel that has to be connected first. Connect may return before the connection stands; the
 * connected listeners are told when it does.
 */
public interface IConnectableChannel extends IChannel {

	public boolean Connect();

	public void Disconnect();

	public boolean isConnected();

	public void register(IConnectedListener listener);
}
