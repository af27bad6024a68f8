package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions;

/**
 * An update named a message that the data storage does not hold.
 */
public class MsgNotInDataStorageException extends Exception {

	private static final long serialVersionUID = 4418071263532694615L;

	public MsgNotInDataStorageException(String message) {
		super(message);
	}
}
