package de.obvitix.mobile.fms.apapter.cangine.channels.authentication;

/**
 * The packet a client sends first on a new connection to identify itself.
 */
public interface IAuthenticationRequestPacket<T> {

	public byte[] toBytes();

	public T fromBytes(byte[] packetBytes);

	/**
	 * @return true if the bytes start like a packet of this kind
	 */
	public boolean isAuthenticationRequestPacket(byte[] bytes);
}
