/*
 * Failure event for one driver card slot; the slot given at construction decides both getSlot and
 * the task type reported by getType.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskType;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

/**
 * The download of the driver card in the slot failed.
 */
public class RemoteDownloadDriverDataFailureDtcoStateEvent implements IDriverCardDtcoStateEvent {

	private static final long serialVersionUID = 1L;

	private final DtcoDriverSlot slot;

	public RemoteDownloadDriverDataFailureDtcoStateEvent(DtcoDriverSlot slot) {
		this.slot = slot;
	}

	@Override
	public DtcoDriverSlot getSlot() {
		return slot;
	}

	@Override
	public DtcoRemoteDownloadTaskType getType() {
		// Any slot other than Driver1, null included, reports the Driver2 card task type.
		return slot == DtcoDriverSlot.Driver1 ? DtcoRemoteDownloadTaskType.DownloadDriver1CardData : DtcoRemoteDownloadTaskType.DownloadDriver2CardData;
	}
}
