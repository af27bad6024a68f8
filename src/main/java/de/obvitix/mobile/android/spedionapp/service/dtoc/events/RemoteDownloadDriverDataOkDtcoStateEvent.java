/*
 * An event that reports successfully downloaded driver card data for one tachograph slot, and
 * turns that slot into the matching remote download task type.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskType;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

public class RemoteDownloadDriverDataOkDtcoStateEvent implements IDriverCardDtcoStateEvent, IDtcoStateOkEvent {

    private DtcoDriverSlot slot;

    public RemoteDownloadDriverDataOkDtcoStateEvent(DtcoDriverSlot slot) {
        this.slot = slot;
    }

    @Override
    public DtcoDriverSlot getSlot() {
        return slot;
    }

    public void setSlot(DtcoDriverSlot slot) {
        this.slot = slot;
    }

    @Override
    public DtcoRemoteDownloadTaskType getType() {
        // Only Driver1 maps to the driver 1 type. Every other value, including null, falls to the
        // driver 2 type.
        if (getSlot() == DtcoDriverSlot.Driver1) {
            return DtcoRemoteDownloadTaskType.DownloadDriver1CardData;
        } else {
            return DtcoRemoteDownloadTaskType.DownloadDriver2CardData;
        }
    }
}
