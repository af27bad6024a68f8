/*
 * Reads three settings from device configuration text: remote download gateway, pulse input and
 * tachograph type. It turns them into one-letter coded values. The constructor does all the regex
 * parsing, and getConfigBackup maps each stored value by its prefix.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware;

import de.obvitix.mobile.android.spedionapp.util.regex.RegExHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.MatchResult;

public class CangineConfigInfo {
    /**
     * Each field stays null when its label line is not found in the text.
     */
    private String remoteDLGateway = null;
    private String pulseInput = null;
    private String tachographType = null;

    public CangineConfigInfo(String configInfo) {
        // The capture takes word characters and whitespace after the label, up to a newline, so
        // 'RDL Gateway: FMS CAN\n' stores 'FMS CAN'.
        MatchResult matchResult = RegExHelper.findPatternInTextWithGroups("RDL Gateway:\\s*([\\w\\s]+)\n", configInfo);
        if (matchResult != null && matchResult.groupCount() == 1) {
            remoteDLGateway = matchResult.group(1);
        }

        matchResult = RegExHelper.findPatternInTextWithGroups("PulseInput:\\s*([\\w\\s]+)\n", configInfo);
        if (matchResult != null && matchResult.groupCount() == 1) {
            pulseInput = matchResult.group(1);
        }

        matchResult = RegExHelper.findPatternInTextWithGroups("TachographData Type:\\s*([\\w\\s]+)\n", configInfo);
        if (matchResult != null && matchResult.groupCount() == 1) {
            tachographType = matchResult.group(1);
        }
    }

    /**
     * Example: 'D8 ...' puts pi=d. A value with no known prefix adds no entry, and a null
     * pulseInput throws here.
     */
    private void addPulseInputConfig(LinkedHashMap<String, String> configValues) {
        if (pulseInput.startsWith("D8")) {
            configValues.put("pi", "d");
        } else if (pulseInput.startsWith("B8")) {
            configValues.put("pi", "b");
        } else if (pulseInput.startsWith("Error Input")) {
            configValues.put("pi", "e");
        }
    }

    private void addRemoteDLGatewayConfig(LinkedHashMap<String, String> configValues) {
        if (remoteDLGateway.startsWith("FMS CAN")) {
            configValues.put("rdg", "f");
        } else if (remoteDLGateway.startsWith("DTCO CAN")) {
            configValues.put("rdg", "d");
        }
    }

    private void addTachographTypeConfig(LinkedHashMap<String, String> configValues) {
        if (tachographType.startsWith("VDO")) {
            configValues.put("tt", "v");
        } else if (tachographType.startsWith("Stoneridge")) {
            configValues.put("tt", "s");
        }
    }

    /**
     * Call only when hasValidConfig is true, because each helper calls startsWith on its field.
     * Keys keep the order pi, rdg, tt, and the returned set is backed by the map.
     */
    public Set<Map.Entry<String, String>> getConfigBackup() {
        LinkedHashMap<String, String> configValues = new LinkedHashMap<>();
        addPulseInputConfig(configValues);
        addRemoteDLGatewayConfig(configValues);
        addTachographTypeConfig(configValues);
        return configValues.entrySet();
    }

    public boolean hasValidConfig() {
        return remoteDLGateway != null && pulseInput != null && tachographType != null;
    }
}
