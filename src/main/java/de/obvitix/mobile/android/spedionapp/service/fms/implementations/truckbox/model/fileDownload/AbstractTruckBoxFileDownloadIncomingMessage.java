package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

/**
 * A file download message the box sends to the app.
 */
public abstract class AbstractTruckBoxFileDownloadIncomingMessage extends AbstractTruckBoxFileDownloadMessage {

    public abstract void visit(ITruckBoxFileDownloadMessageVistor visitor);
}
