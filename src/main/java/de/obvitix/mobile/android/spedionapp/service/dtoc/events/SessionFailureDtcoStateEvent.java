package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * A download task failed; the error message says where.
 */
public class SessionFailureDtcoStateEvent implements IDtcoStateEvent {

	private static final long serialVersionUID = 1L;

	private final String errorMessage;

	public SessionFailureDtcoStateEvent(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
