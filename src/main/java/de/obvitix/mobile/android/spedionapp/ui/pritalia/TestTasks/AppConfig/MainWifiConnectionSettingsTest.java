package de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.AppConfig;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionSetting;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;

/**
 * Ok only when a main Wi-Fi setting exists and its SSID starts with "pritalia_", case-sensitive.
 * A missing setting or null SSID fails.
 */
public class MainWifiConnectionSettingsTest extends AbstractWorkshopTest {

	public MainWifiConnectionSettingsTest(int parentId, ContextWrapper contextWrapper) {
		super(parentId, contextWrapper);

		WifiConnectionSetting wifiConnectionSetting = WifiConnectionSetting.loadMainWifiSetting(contextWrapper);

		if (wifiConnectionSetting != null && wifiConnectionSetting.getSSID() != null
				&& wifiConnectionSetting.getSSID().startsWith("pritalia_")) {
			this.setState(WorkshopTestState.Ok);
		} else {
			this.setState(WorkshopTestState.Failure);
		}
	}

	@Override
	public void finish() {
	}
}
