/*
 * Exception carrying the result of a failed login: an optional LoginFailureReason, the triggering
 * exception and a RestfulSimpex error code. Every constructor chains to the message-only one and
 * then fills the fields it receives. An unset code stays -1, and an unset reason or trigger stays
 * null.
 */
package de.obvitix.mobile.android.spedionapp.ui.login;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;

/**
 * LoginException is thrown when a known error occurs during a login. It holds
 * the information needed for processing the error outside.
 */
public class LoginException extends Exception implements ILoginResult {

	private static final long serialVersionUID = -834730056279702600L;

	private LoginFailureReason failureReason;
	private Exception triggeringException;
	/**
	 * -1 means no error code was supplied.
	 */
	private int restfulSimpexErrorCode = -1;

	public LoginFailureReason getFailureReason() {
    	return failureReason;
	}

	public int getRestfulSimpexErrorCode() {
    	return restfulSimpexErrorCode;
	}

	public Exception getTriggeringException() {
    	return triggeringException;
	}

	public void setRestfulSimpexErrorCode(int restfulSimpexErrorCode) {
    	this.restfulSimpexErrorCode = restfulSimpexErrorCode;
	}

	public void setTriggeringException(Exception triggeringException) {
    	this.triggeringException = triggeringException;
	}

	public LoginException(String message) {
    	super(message);

	}

	public LoginException(String message, LoginFailureReason reason) {
    	this(message);
    	failureReason = reason;
	}

	/**
	 * The cause is stored only as triggeringException and is not passed to super, so getCause()
	 * returns null.
	 */
	public LoginException(String message, RestfulSimpexException cause) {
    	this(message);
    	setTriggeringException(cause);
    	setRestfulSimpexErrorCode(cause.getErrorCode());
	}

	public LoginException(String message, int restfulSimpexErrorcode) {
    	this(message);
    	setRestfulSimpexErrorCode(restfulSimpexErrorcode);
	}

}
