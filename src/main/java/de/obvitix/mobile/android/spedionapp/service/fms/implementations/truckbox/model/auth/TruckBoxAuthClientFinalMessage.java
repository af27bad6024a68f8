package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxDataType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.AbstractTruckBoxMsg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Final auth message of the app: the bcrypt hash of the password salted with the box's nonce.
 */
public class TruckBoxAuthClientFinalMessage extends AbstractTruckBoxMsg {
    @Expose
    @SerializedName("proof")
    public String proof;

    public TruckBoxAuthClientFinalMessage(String proof) {
        this.datatype = TruckBoxDataType.AUTH_CLIENT_FINAL_MSG;
        this.proof = proof;
    }
}
