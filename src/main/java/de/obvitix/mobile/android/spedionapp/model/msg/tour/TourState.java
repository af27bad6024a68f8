package de.obvitix.mobile.android.spedionapp.model.msg.tour;

/**
 * States of tours, places and orders as exchanged with the dispatch.
 */
public class TourState {

	public static final int RECEIVED = 30;
	public static final int ACCEPTED = 50;
	/**
	 * Rejected by the driver, or deleted on the device.
	 */
	public static final int REJECTED = 60;
	public static final int ACTIVATED = 70;
	public static final int ARRIVED = 80;
	public static final int STARTED = 85;
	public static final int ENDED = 90;
	public static final int FINISHED = 100;
	public static final int STORNO_RECEIVED = 120;
	public static final int STORNO_OK = 140;
	public static final int STORNO_ERROR = 141;
	public static final int MODIFY_RECEIVED = 150;
	public static final int MODIFY_OK = 170;
	public static final int MODIFY_ERROR = 171;

	/**
	 * Name of a state for logs, e.g. "Finished(100)"; unknown states give their number only.
	 */
	public static String getName(Integer state) {
		if (state == null) {
			return "null";
		}
		String name;
		switch (state) {
			case RECEIVED: name = "Received"; break;
			case ACCEPTED: name = "Accepted"; break;
			case REJECTED: name = "Rejected"; break;
			case ACTIVATED: name = "Activated"; break;
			case ARRIVED: name = "Arrived"; break;
			case STARTED: name = "Started"; break;
			case ENDED: name = "Ended"; break;
			case FINISHED: name = "Finished"; break;
			case STORNO_RECEIVED: name = "StornoReceived"; break;
			case STORNO_OK: name = "Storno"; break;
			case STORNO_ERROR: name = "StornoError"; break;
			case MODIFY_RECEIVED: name = "ModifyReceived"; break;
			case MODIFY_OK: name = "Modified"; break;
			case MODIFY_ERROR: name = "ModifyError"; break;
			default: return String.valueOf(state);
		}
		return name + "(" + state + ")";
	}

	/**
	 * Rejected or deleted (60) and every state from 100 on (finished, cancelled) count as
	 * finished; a null state is open.
	 */
	public static boolean isFinished(Integer state) {
		return state != null && (state == REJECTED || state >= FINISHED);
	}
}
