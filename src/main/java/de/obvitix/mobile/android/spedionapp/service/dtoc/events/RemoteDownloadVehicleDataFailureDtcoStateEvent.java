package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * The download of the vehicle unit data failed.
 */
public class RemoteDownloadVehicleDataFailureDtcoStateEvent implements IDtcoStateEvent {

	private static final long serialVersionUID = 1L;
}
