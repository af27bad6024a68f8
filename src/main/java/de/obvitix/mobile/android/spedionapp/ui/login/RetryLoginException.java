package de.obvitix.mobile.android.spedionapp.ui.login;

/**
 * Thrown by a login task whose step failed but need not stop the login: the step is logged and
 * the run goes on with the next one.
 */
public class RetryLoginException extends Exception {

	private static final long serialVersionUID = 1L;

	public RetryLoginException(String message) {
		super(message);
	}
}
