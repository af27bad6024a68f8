package de.obvitix.mobile.android.spedionapp.service.trailer.tag;

/**
 * Told when a trailer tag's state machine decides the trailer is attached or detached.
 */
public interface IBluetoothTrailerTagListener {

	void onConnect(BluetoothTrailerTag tag);

	void onDisConnect(BluetoothTrailerTag tag);
}
