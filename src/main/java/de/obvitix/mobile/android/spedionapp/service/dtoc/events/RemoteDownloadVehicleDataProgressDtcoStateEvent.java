package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

/**
 * Progress of the download of the vehicle unit data.
 */
public class RemoteDownloadVehicleDataProgressDtcoStateEvent extends RemoteDownloadProgressDtcoStateEvent {

	private static final long serialVersionUID = 1L;

	public RemoteDownloadVehicleDataProgressDtcoStateEvent(int blockCnt) {
		super(blockCnt);
	}
}
