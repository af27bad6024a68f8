package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2;

import java.util.Map;
import java.util.Set;

/**
 * The factory settings of a Bluetooth FMS adapter. Each entry is sent to the adapter as one
 * command: key followed by value.
 */
public interface IBluetoothFmsApapterDefaultConfig {

    Set<Map.Entry<String, String>> getConfigSet();
}
