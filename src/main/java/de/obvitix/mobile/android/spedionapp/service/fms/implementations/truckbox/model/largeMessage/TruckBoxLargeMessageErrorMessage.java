/*
 * A session failure typed MSG_UPLOAD_ERROR; the text goes out under the JSON name "error", not
 * errorMessage.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxDataType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A failure in the session, sent by either side.
 */
public class TruckBoxLargeMessageErrorMessage extends AbstractTruckBoxLargeMessage {
    @Expose
    @SerializedName("error")
    public String errorMessage;

    /**
     * Message text first, session second; e.g. ("hash mismatch", 3) reports that text for session
     * 3.
     */
    public TruckBoxLargeMessageErrorMessage(String errorMessage, int session) {
        this.datatype = TruckBoxDataType.MSG_UPLOAD_ERROR;
        this.errorMessage = errorMessage;
        this.session = session;
    }

    /**
     * Lets a handler of this class receive the error through the visitor.
     */
    @Override
    public void visit(ITruckBoxLargeMessageVisitor visitor) {
        visitor.visit(this);
    }
}
