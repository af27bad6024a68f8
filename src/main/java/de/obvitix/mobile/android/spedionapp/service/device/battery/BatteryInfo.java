package de.obvitix.mobile.android.spedionapp.service.device.battery;

import java.io.Serializable;

/**
 * The battery state of one broadcast, sent to the UI as a Java-serialized object. Levels are in
 * percent, -1 when unknown.
 */
public class BatteryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int batteryLevel = -1;
	public int previousBatteryLevel = -1;
	public boolean isPluggedToPowerSource;
	public boolean hasDozeMode;
	public boolean isDozeModeDisabled;

	/**
	 * True when both the current and the previous level are known.
	 */
	public boolean isValid() {
		return batteryLevel >= 0 && previousBatteryLevel >= 0;
	}

}
