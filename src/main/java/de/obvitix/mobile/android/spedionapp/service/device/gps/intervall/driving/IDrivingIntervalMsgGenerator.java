package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.driving;

import java.util.Date;

/**
 * Sends the driving-interval messages while the driver is driving; the ActionManager starts and
 * stops it with the driving state.
 */
public interface IDrivingIntervalMsgGenerator {

	void start();

	/**
	 * Starts with the time the driving began, for generators that align to it.
	 */
	void start(Date startTime);

	void stop();
}
