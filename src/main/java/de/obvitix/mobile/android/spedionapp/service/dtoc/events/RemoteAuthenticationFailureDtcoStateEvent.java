package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * The authentication against the company card failed.
 */
public class RemoteAuthenticationFailureDtcoStateEvent implements IDtcoStateEvent {

	private static final long serialVersionUID = 1L;
}
