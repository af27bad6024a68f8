package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The box rejected the login, e.g. because the proof did not match.
 */
public class TruckBoxAuthError extends AbstractTruckBoxAuthMessage {
    @Expose
    @SerializedName("error")
    public String error;

    @Override
    public void visit(ITruckBoxAuthMessageVisitor visitor) {
        visitor.visit(this);
    }
}
