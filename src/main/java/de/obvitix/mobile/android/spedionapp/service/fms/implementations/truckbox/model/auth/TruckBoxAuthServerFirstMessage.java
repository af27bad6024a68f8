package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth;

import de.obvitix.mobile.base.utils.encoding.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The box's answer to the client first message: its own 16-byte nonce (Base64).
 */
public class TruckBoxAuthServerFirstMessage extends AbstractTruckBoxAuthMessage {
    @Expose
    @SerializedName("nonce")
    public String nonce;

    public byte[] getNonceBytes() {
        return Base64.decode(nonce);
    }

    @Override
    public void visit(ITruckBoxAuthMessageVisitor visitor) {
        visitor.visit(this);
    }
}
