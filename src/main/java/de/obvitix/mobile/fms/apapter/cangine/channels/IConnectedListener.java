package de.obvitix.mobile.fms.apapter.cangine.channels;

/**
 * Told when a connectable channel has established its connection.
 */
public interface IConnectedListener {

	public void Conneced(IConnectableChannel fromChannel);
}
