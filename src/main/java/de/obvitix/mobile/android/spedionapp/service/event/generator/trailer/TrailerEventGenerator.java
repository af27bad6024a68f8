/*
 * Turns the stored vehicle management data into an event state: each trigger reloads it from
 * preferences and lets the config decide whether the event is on.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.trailer;

import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;

public class TrailerEventGenerator extends AbstractTimerBasedEventGenerator<TrailerEventGeneratorConfig> {

	public TrailerEventGenerator(TrailerEventGeneratorConfig config) {
		super(config);
	}

	@Override
	public void notifyByTrigger() {

		VehicleManagementData currentVmd = VehicleManagementData.loadFromPreference(
				ExtendedObvitixApplication.getAppContext());

		// When the config says not active, onEventFinished is called on every trigger, so a raised
		// event ends on the first trigger after the vehicle data stops matching.
		if (getConfig().isActiveOnCurrentVehicleManagementData(currentVmd)) {
			onEvent();
		} else {
			onEventFinished();
		}

	}

}
