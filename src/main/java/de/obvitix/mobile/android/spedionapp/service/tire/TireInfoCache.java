package de.obvitix.mobile.android.spedionapp.service.tire;

import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateForProcessing;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

/**
 * The latest tire info of the vehicle and when it came. In demo mode it starts with a made-up
 * truck.
 */
public class TireInfoCache {

	private TireInfoForProcessing tireInfo;
	private Date lastRefreshTime;

	public TireInfoCache(boolean demoMode) {
		if (demoMode) {
			updateTireInfo(createDemoTireInfo());
		}
	}

	/**
	 * Two axles with two tires each, all at their target pressure of 800 kPa.
	 */
	private static TireInfoForProcessing createDemoTireInfo() {
		TireInfoForProcessing demo = new TireInfoForProcessing(false);
		demo.source = "DEMO";
		for (int axle = 1; axle <= 2; axle++) {
			for (int tire = 1; tire <= 2; tire++) {
				TireStateForProcessing state = new TireStateForProcessing();
				state.axle = axle;
				state.tire = tire;
				state.sensorId = "DEMO-" + axle + "-" + tire;
				state.pressureInKiloPascal = 800.0;
				state.targetPressureInKiloPascal = 800.0;
				state.temperatureInCelsius = 25.0;
				state.stateLevel = TireStateLevel.NONE;
				state.timestamp = DateUtilities.getActDateTime();
				demo.tireStates.add(state);
			}
		}
		return demo;
	}

	public synchronized TireInfoForProcessing getTireInfo() {
		return tireInfo;
	}

	public synchronized Date getLastRefreshTime() {
		return lastRefreshTime;
	}

	public synchronized void updateTireInfo(TireInfoForProcessing tireInfo) {
		this.tireInfo = tireInfo;
		this.lastRefreshTime = DateUtilities.getActDateTime();
	}
}
