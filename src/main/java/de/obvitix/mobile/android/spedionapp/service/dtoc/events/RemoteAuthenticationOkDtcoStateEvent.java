package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * The authentication against the company card succeeded.
 */
public class RemoteAuthenticationOkDtcoStateEvent implements IDtcoStateEvent {

	private static final long serialVersionUID = 1L;
}
