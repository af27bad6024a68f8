package de.obvitix.mobile.android.spedionapp.service.device.battery;

/**
 * Told by BatteryInfoHelper when the device is plugged to or unplugged from a power source.
 */
public interface IPowerSourceChangeListener {

	void onPowerSourceChanged(BatteryInfo batteryInfo);
}
