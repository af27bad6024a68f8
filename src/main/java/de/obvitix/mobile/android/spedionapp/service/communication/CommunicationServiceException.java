package de.obvitix.mobile.android.spedionapp.service.communication;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;

/**
 * Sending or receiving through a communication service failed. The cause is the failure of the
 * transport, e.g. a RestfulSimpexException.
 */
public class CommunicationServiceException extends Exception implements IServiceFailureType {

	private static final long serialVersionUID = -3622148786373420544L;

	public CommunicationServiceException(Exception cause) {
		super(cause.getMessage(), cause);
	}

	/**
	 * Temporary unless the cause says otherwise.
	 */
	@Override
	public boolean isTemporaryFailure() {
		if (getCause() instanceof IServiceFailureType) {
			return ((IServiceFailureType) getCause()).isTemporaryFailure();
		}
		if (getCause() instanceof RestfulSimpexException) {
			return ((RestfulSimpexException) getCause()).isTemporaryFailure();
		}
		return true;
	}
}
