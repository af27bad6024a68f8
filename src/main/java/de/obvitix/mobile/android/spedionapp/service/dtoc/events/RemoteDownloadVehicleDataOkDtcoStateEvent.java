package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * The vehicle unit data was downloaded.
 */
public class RemoteDownloadVehicleDataOkDtcoStateEvent implements IDtcoStateOkEvent {

	private static final long serialVersionUID = 1L;
}
