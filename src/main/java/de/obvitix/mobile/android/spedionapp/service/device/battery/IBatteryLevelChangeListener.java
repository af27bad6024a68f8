package de.obvitix.mobile.android.spedionapp.service.device.battery;

/**
 * Told by BatteryInfoHelper when the battery level in percent changes.
 */
public interface IBatteryLevelChangeListener {

	void onBatteryLevelChanged(BatteryInfo batteryInfo);
}
