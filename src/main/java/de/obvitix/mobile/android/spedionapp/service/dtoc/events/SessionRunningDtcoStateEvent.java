package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * A download task is running; the message names the current step.
 */
public class SessionRunningDtcoStateEvent implements IDtcoStateEvent {

	private static final long serialVersionUID = 1L;

	private final String message;

	public SessionRunningDtcoStateEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
