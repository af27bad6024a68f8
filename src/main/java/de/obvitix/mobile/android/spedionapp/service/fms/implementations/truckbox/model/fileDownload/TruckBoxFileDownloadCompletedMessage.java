package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

/**
 * The box has received the whole file.
 */
public class TruckBoxFileDownloadCompletedMessage extends AbstractTruckBoxFileDownloadIncomingMessage {

    @Override
    public void visit(ITruckBoxFileDownloadMessageVistor visitor) {
        visitor.visit(this);
    }
}
