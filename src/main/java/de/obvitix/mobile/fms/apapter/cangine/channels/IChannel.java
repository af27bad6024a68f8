package de.obvitix.mobile.fms.apapter.cangine.channels;

/**
 * A byte channel: data is sent with {@link #Send(byte[])} and received by the registered
 * listeners.
 */
public interface IChannel {

	public void register(IDataListener listener);

	public void Send(byte[] data);
}
