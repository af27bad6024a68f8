package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.wifi;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server's answer to truckbox/wifi/accessToken/&lt;device&gt;: the token that unlocks the
 * TruckBox WLAN for this device.
 */
@Root(name = "TruckboxWifiAccessToken", strict = false)
public class TruckboxWifiAccessToken extends AbstractResult {

    @Element(name = "AccessToken", required = false)
    public String accessToken;
}
