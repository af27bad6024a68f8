package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskType;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

/**
 * An event about the download of the driver card in one slot.
 */
public interface IDriverCardDtcoStateEvent extends IDtcoStateEvent {

	DtcoDriverSlot getSlot();

	DtcoRemoteDownloadTaskType getType();
}
