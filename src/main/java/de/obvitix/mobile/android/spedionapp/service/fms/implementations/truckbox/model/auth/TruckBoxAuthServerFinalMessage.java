package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The box's proof: the bcrypt hash of the password salted with the app's nonce.
 */
public class TruckBoxAuthServerFinalMessage extends AbstractTruckBoxAuthMessage {
    @Expose
    @SerializedName("proof")
    public String proof;

    @Override
    public void visit(ITruckBoxAuthMessageVisitor visitor) {
        visitor.visit(this);
    }
}
