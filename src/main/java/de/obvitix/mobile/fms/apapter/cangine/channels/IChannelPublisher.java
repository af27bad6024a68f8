package de.obvitix.mobile.fms.apapter.cangine.channels;

/**
 * Offers the logical channels multiplexed over one connection (see ProtocolHandler).
 */
public interface IChannelPublisher {

	/**
	 * @return the logical channels, indexed by channel number
	 */
	public IChannel[] getChannels();

	public boolean isConnected();
}
