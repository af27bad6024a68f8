package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth;

import de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig.TireSensorConfig;
import de.obvitix.mobile.android.spedionapp.model.tire.stateConfig.TireStateConfig;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.Impaqed.ImpaqedParserConfig;

/**
 * Gives the tire parsers their configuration; never null, an empty config when none is set.
 */
public interface ITireConfigLoader {

	TireSensorConfig loadTireSensorConfig();

	TireStateConfig loadTireStateConfig();

	ImpaqedParserConfig loadImpaqedParserConfig();

	String getAndroidString(int resId);
}
