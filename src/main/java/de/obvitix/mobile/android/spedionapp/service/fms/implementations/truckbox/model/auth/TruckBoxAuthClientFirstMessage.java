package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxDataType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.AbstractTruckBoxMsg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * First auth message of the app: a random 16-byte nonce (Base64), which the box's proof must use
 * as bcrypt salt.
 */
public class TruckBoxAuthClientFirstMessage extends AbstractTruckBoxMsg {
    @Expose
    @SerializedName("nonce")
    public String nonce;

    public TruckBoxAuthClientFirstMessage(String nonce) {
        this.datatype = TruckBoxDataType.AUTH_CLIENT_FIRST_MSG;
        this.nonce = nonce;
    }
}
