package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions;

/**
 * The user tried to store a tour with a lower version than the stored one, i.e. a copy that
 * misses changes made in the meantime. The update is refused.
 */
public class TourVersionDowngradeException extends Exception {

	private static final long serialVersionUID = -2707414384935512207L;

	public TourVersionDowngradeException(String message) {
		super(message);
	}
}
