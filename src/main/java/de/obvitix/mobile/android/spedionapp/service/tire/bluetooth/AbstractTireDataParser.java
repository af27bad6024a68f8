package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth;

import de.obvitix.mobile.android.spedionapp.model.tire.sensorConfig.TireSensorConfig;

/**
 * Base of parsers that need the sensor configuration. The configuration is loaded once and then
 * changed in place (e.g. by trailer sensors).
 */
public abstract class AbstractTireDataParser implements ITireDataParser {

	protected final ITireConfigLoader configLoader;
	private TireSensorConfig tireSensorConfig;

	public AbstractTireDataParser(ITireConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	protected TireSensorConfig getTireSensorConfig() {
		if (tireSensorConfig == null) {
			tireSensorConfig = configLoader.loadTireSensorConfig();
		}
		return tireSensorConfig;
	}
}
