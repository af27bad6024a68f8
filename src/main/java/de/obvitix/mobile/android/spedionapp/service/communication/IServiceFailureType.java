package de.obvitix.mobile.android.spedionapp.service.communication;

/**
 * A failure of a service call that tells whether trying again later can help.
 */
public interface IServiceFailureType {

	/**
	 * @return true if the call may succeed when it is repeated (e.g. no network), false if it
	 * fails for good (e.g. the request can not be built)
	 */
	boolean isTemporaryFailure();
}
