package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * A download task ran through: the download session works.
 */
public class SessionOkDtcoStateEvent implements IDtcoStateEvent {

	private static final long serialVersionUID = 1L;
}
