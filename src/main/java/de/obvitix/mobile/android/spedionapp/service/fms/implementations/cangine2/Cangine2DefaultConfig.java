package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Factory settings of a Cangine2: pulse input from the D8 line ("pi" d), remote download over the
 * FMS CAN ("rdg" f), VDO tachograph ("tt" v). The keys are those of the Cangine configuration
 * (see CangineConfigInfo).
 */
public class Cangine2DefaultConfig implements IBluetoothFmsApapterDefaultConfig {

    private final LinkedHashMap<String, String> configSet = new LinkedHashMap<>();

    public Cangine2DefaultConfig() {
        configSet.put("pi", "d");
        configSet.put("rdg", "f");
        configSet.put("tt", "v");
    }

    /**
     * In the order pi, rdg, tt.
     */
    @Override
    public Set<Map.Entry<String, String>> getConfigSet() {
        return configSet.entrySet();
    }
}
