/*
 * Checks each FMS sample against the config's four bounds, then, when an event fires, attaches the
 * sample's engine temperature and speed to the default event info before handing it on.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.fms.engineTemp;

import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.AbstractFmsBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

/**
 * Active while the engine temperature and the engine speed are both within their bounds (all
 * inclusive), e.g. high revs on a cold engine.
 */
public class ColdEngineAndHighEngineSpeedEventGenerator extends AbstractFmsBasedEventGenerator<ColdEngineAndHighEngineSpeedEventGeneratorConfig> {

	public ColdEngineAndHighEngineSpeedEventGenerator(ColdEngineAndHighEngineSpeedEventGeneratorConfig config, IFmsManager fmsManager) {
		super(config, fmsManager);
	}

	@Override
	public boolean isFMSEventActive(FmsData data) {
		double temp = data.getEngineTemperature();
		double speed = data.getEngineSpeed();
		// Every bound is inclusive: with temperature bounds 0..40 and speed bounds 1500..3000, a
		// temperature of 40 at speed 1500 is active, but 41 is not.
		return temp >= getConfig().getMinEngineTemp() && temp <= getConfig().getMaxEngineTemp()
				&& speed >= getConfig().getMinEngineSpeed() && speed <= getConfig().getMaxEngineSpeed();
	}

	@Override
	protected void onEvent(FmsData data) {
		DefaultEventInfo eventInfo = getDefaultEventInfo();
		eventInfo.addAdditionalValue("EngineTemperature", "" + data.getEngineTemperature());
		// The speed goes through the shared decimal formatter, while the temperature above is
		// appended as a plain double string.
		eventInfo.addAdditionalValue("EngineSpeed", getDecimalFormatter().format(data.getEngineSpeed()));
		// Passes the enriched info to the inherited onEvent(DefaultEventInfo) overload.
		onEvent(eventInfo);
	}
}
