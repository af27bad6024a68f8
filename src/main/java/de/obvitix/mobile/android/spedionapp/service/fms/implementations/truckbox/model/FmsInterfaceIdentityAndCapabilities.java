package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * FMS interface identity/capabilities: the FMS standard version the truck supports, e.g. "03".
 */
public class FmsInterfaceIdentityAndCapabilities {
    @Expose
    @SerializedName("vers")
    public String vers;
}
