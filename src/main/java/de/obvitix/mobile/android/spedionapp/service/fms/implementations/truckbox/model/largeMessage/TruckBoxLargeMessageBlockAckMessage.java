/*
 * Builds the app's acknowledgement of one received upload block, typed MSG_UPLOAD_BLOCK_ACK.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxDataType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Confirms a received block, so the sender goes on with the next one.
 */
public class TruckBoxLargeMessageBlockAckMessage extends AbstractTruckBoxLargeMessage {
    /**
     * Id of the confirmed block, counted from 0 as in the data messages.
     */
    @Expose
    @SerializedName("blockId")
    public int blockId;

    /**
     * Session comes last, as in the error message's constructor; e.g. (0, 5) acknowledges the
     * first block, carried by the upload request, of session 5.
     */
    public TruckBoxLargeMessageBlockAckMessage(int blockId, int session) {
        this.datatype = TruckBoxDataType.MSG_UPLOAD_BLOCK_ACK;
        this.blockId = blockId;
        this.session = session;
    }

    @Override
    public void visit(ITruckBoxLargeMessageVisitor visitor) {
        visitor.visit(this);
    }
}
