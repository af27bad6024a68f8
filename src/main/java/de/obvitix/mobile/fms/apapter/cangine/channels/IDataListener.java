package de.obvitix.mobile.fms.apapter.cangine.channels;

/**
 * Receives the bytes a channel delivers.
 */
public interface IDataListener {

	public void received(byte[] data);
}
