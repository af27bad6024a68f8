package de.obvitix.mobile.fms.apapter.cangine.channels;

/**
 * One logical channel of a ProtocolHandler: sending frames the data for this channel number,
 * received frames for it are handed to the listeners.
 */
public class ProtocolChannel extends AbstractChannel {

	private final ProtocolHandler protocolHandler;
	private final int channelNumber;

	public ProtocolChannel(ProtocolHandler protocolHandler, int channelNumber) {
		this.protocolHandler = protocolHandler;
		this.channelNumber = channelNumber;
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	@Override
	public void Send(byte[] data) {
		protocolHandler.Send(channelNumber, data);
	}

	/**
	 * Called by the ProtocolHandler for every frame received on this channel.
	 */
	public void OnReceived(byte[] data) {
		notifyListeners(data);
	}
}
