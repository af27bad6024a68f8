/*
 * Double dispatch over the three file download messages the box sends: each message's visit calls
 * the overload for its class.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.fileDownload;

public interface ITruckBoxFileDownloadMessageVistor {

    /**
     * Opens a session: the box names the url to fetch.
     */
    void visit(TruckBoxFileDownloadRequestMessage truckBoxFileDownloadRequestMessage);

    void visit(TruckBoxFileDownloadBlockRequestMessage truckBoxFileDownloadBlockRequestMessage);

    void visit(TruckBoxFileDownloadCompletedMessage truckBoxFileDownloadCompletedMessage);
}
