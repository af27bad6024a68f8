package de.obvitix.mobile.android.spedionapp.service.trailer.tag;

/**
 * What a trailer tag asks about the vehicle and the other tags to decide on attach and detach.
 */
public interface ITrailerAttachServiceWorker {

	/**
	 * True while the vehicle drives faster than speedInKmh.
	 */
	boolean isDriving(int speedInKmh);

	/**
	 * True when the vehicle stood still for longer than minDurationOfStop within the analysed time.
	 */
	boolean hadDrivingStopRecently(long minDurationOfStop);

	/**
	 * True when other trailer tags are in range as well.
	 */
	boolean hasFoundOtherTagsThan(BluetoothTrailerTag tag);
}
