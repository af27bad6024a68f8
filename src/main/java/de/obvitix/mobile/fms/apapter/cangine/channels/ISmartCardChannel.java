package de.obvitix.mobile.fms.apapter.cangine.channels;

import de.obvitix.mobile.fms.apapter.cangine.download.automat.IDtcoLogFileWriter;

/**
 * Channel to the company card that authenticates a remote download. Sent bytes are commands (APDUs)
 * for the card, received bytes its answers.
 */
public interface ISmartCardChannel extends IConnectableChannel {

	/**
	 * @return the card's attributes (ATR), or null if the card does not answer
	 */
	public byte[] GetAttributes();

	/**
	 * Resets the card connection and waits until it is done.
	 */
	public void Reconnect();

	public void addLogFileWriter(IDtcoLogFileWriter logFileWriter);

	/**
	 * Tells the card's side how the authentication ended.
	 */
	public void publishAuthenticationInfo(SmardCardAuthenticationInfo authenticationInfo);
}
