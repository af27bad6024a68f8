/*
 * Reports that the driver card slot given at construction held no card; the slot also selects the
 * task type getType returns.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskType;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

/**
 * No driver card is in the slot, so it could not be downloaded.
 */
public class RemoteDownloadNoCardInSlotDtcoStateEvent implements IDriverCardDtcoStateEvent {

	private static final long serialVersionUID = 1L;

	private final DtcoDriverSlot slot;

	public RemoteDownloadNoCardInSlotDtcoStateEvent(DtcoDriverSlot slot) {
		this.slot = slot;
	}

	@Override
	public DtcoDriverSlot getSlot() {
		return slot;
	}

	@Override
	public DtcoRemoteDownloadTaskType getType() {
		// Only Driver1 yields the Driver1 card task; any other slot, or null, yields the Driver2
		// card task.
		return slot == DtcoDriverSlot.Driver1 ? DtcoRemoteDownloadTaskType.DownloadDriver1CardData : DtcoRemoteDownloadTaskType.DownloadDriver2CardData;
	}
}
