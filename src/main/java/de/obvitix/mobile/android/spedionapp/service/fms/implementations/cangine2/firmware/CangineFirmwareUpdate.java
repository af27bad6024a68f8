package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The firmware for one Cangine type: url is the update location the firmware file is downloaded
 * from (as an app update is).
 */
@Root(name = "CangineFirmwareUpdate", strict = false)
public class CangineFirmwareUpdate {

    @Attribute(name = "type")
    private CangineVersionInfo.CangineType type;

    @Attribute(name = "url")
    private String url;

    public CangineVersionInfo.CangineType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
