/*
 * Checks the Bluetooth FMS connection on each timer trigger. An event is raised when the Bluetooth
 * state passes the config's filters and the FMS data is older than the limit; otherwise any
 * running event is finished. The event info carries the state name and the data age.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.fms;

import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerState;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractBluetoothFmsManager;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

public class FmsConnectionStateEventGenerator extends AbstractTimerBasedEventGenerator<FmsConnectionStateEventGeneratorConfig> {
	
	private final IFmsManager fmsManager;

	public FmsConnectionStateEventGenerator(FmsConnectionStateEventGeneratorConfig config, AbstractBluetoothFmsManager fmsManager) {
		super(config);
		this.fmsManager = fmsManager;
	}
	
	@Override
	public void notifyByTrigger() {
		// With no manager, a trigger neither raises nor finishes an event.
		if (fmsManager != null) {
			FmsManagerState status = fmsManager.getStatus();
			if (status != null && status.bluetoothState != null) {
				if (getConfig().isEventOnBluetoothState(status.bluetoothState)) {
					
					IEventInfo info = new DefaultEventInfo(getConfig().getId(), getConfig().getTimeout());
					
					info.addAdditionalValue("BluetoothState", status.bluetoothState.name());
					
					// Age is the time since the adapter last parsed real FMS data, or null when
					// there is no data or no timestamp; null is sent as an empty string and always
					// passes isEventOnFmsDataAge.
					Long age = (fmsManager.getFmsData() != null && fmsManager.getFmsData().Time_Parsing_Real_Fms_From_Adapter != null)
							? DateUtilities.getDurationFromNowAsLong((fmsManager.getFmsData().Time_Parsing_Real_Fms_From_Adapter)) : null;					
					info.addAdditionalValue("AgeOfFmsValues", (age != null) ? age.toString() : "");
					
					if (getConfig().isEventOnFmsDataAge(age)) {
						onEvent(info);
					} else {
						onEventFinished();
					}
				} else {
					onEventFinished();	
				}
			} else {
				// A missing status or Bluetooth state also finishes the event.
				onEventFinished();
			}
		}
	}

}
