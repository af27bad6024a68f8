package de.obvitix.mobile.android.spedionapp.service.event.generator.fms.digitalinput;

import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.AbstractFmsBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

/**
 * Active while the digital input is in its configured state and the vehicle speed is within the
 * bounds (both inclusive), e.g. a door contact opened while driving.
 */
public class VehicleSpeedBasedDigitalInputEventGenerator extends AbstractFmsBasedEventGenerator<VehicleSpeedBasedDigitalInputEventGeneratorConfig> {

	public VehicleSpeedBasedDigitalInputEventGenerator(VehicleSpeedBasedDigitalInputEventGeneratorConfig config, IFmsManager fmsManager) {
		super(config, fmsManager);
	}

	@Override
	public boolean isFMSEventActive(FmsData data) {
		double speed = data.getVehicleSpeed();
		return getConfig().isDigitalInputActive(data) && speed >= getConfig().getMinVehicleSpeed()
				&& speed <= getConfig().getMaxVehicleSpeed();
	}

	@Override
	protected void onEvent(FmsData data) {
		DefaultEventInfo eventInfo = getDefaultEventInfo();
		eventInfo.addAdditionalValue("DigitalInput", "" + getConfig().getDigitalInput());
		eventInfo.addAdditionalValue("VehicleSpeed", getDecimalFormatter().format(data.getVehicleSpeed()));
		onEvent(eventInfo);
	}
}
