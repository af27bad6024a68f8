/*
 * Holds firmware update entries that the Simple XML framework reads from or writes to XML, keyed
 * by device type. The setter receives the parsed list and builds the map, and the getter returns
 * the map's values for writing.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CangineFirmwareUpdateDefintion", strict = false)
public class CangineFirmwareUpdateDefintion {
    /**
     * Null until setFirmwareUpdates gets a non-null list.
     */
    private HashMap<CangineVersionInfo.CangineType, CangineFirmwareUpdate> updateMap;

    @ElementList(inline = true, required = false)
    public List<CangineFirmwareUpdate> getFirmwareUpdates() {
        if (updateMap != null) {
            // The order follows the HashMap, not the order the list was given in.
            return new ArrayList<>(updateMap.values());
        }
        return null;
    }

    /**
     * Returns null when no list was set or no update has this type.
     */
    public CangineFirmwareUpdate searchFirmware(CangineVersionInfo.CangineType cangineType) {

        if (updateMap != null) {
            if (updateMap.containsKey(cangineType)) {
                return updateMap.get(cangineType);
            }
        }
        return null;
    }

    @ElementList(inline = true, required = false)
    public void setFirmwareUpdates(List<CangineFirmwareUpdate> updates) {
        if (updates != null) {
            this.updateMap = new HashMap<>();
            for (CangineFirmwareUpdate update : updates) {
                // If two updates share a type, the later one replaces the earlier.
                this.updateMap.put(update.getType(), update);
            }
        } else {
            this.updateMap = null;
        }
    }
}
