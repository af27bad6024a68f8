/*
 * Checks once, in the constructor, that a fallback Wi-Fi settings list is stored in preferences
 * and has at least one entry. The stored XML is read through PrefsHelper and deserialized with
 * SimpleXMLSerializer; a missing or empty value, a parse error or an empty list gives Failure, and
 * anything else gives Ok. finish has nothing to release.
 */
package de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.AppConfig;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionSettingList;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

public class FallbackWifiConnectionSettingsTest extends AbstractWorkshopTest {

	public FallbackWifiConnectionSettingsTest(int parentId, ContextWrapper contextWrapper) {
		super(parentId, contextWrapper);

		WifiConnectionSettingList wifiConnectionSettingList = getFallbackWifiConnectionSettingList(contextWrapper);
		if (wifiConnectionSettingList != null && !wifiConnectionSettingList.settings.isEmpty()) {
			this.setState(WorkshopTestState.Ok);
		} else {
			this.setState(WorkshopTestState.Failure);
		}
	}

	private WifiConnectionSettingList getFallbackWifiConnectionSettingList(ContextWrapper contextWrapper) {
		String xml = PrefsHelper.loadPref(contextWrapper, "WIFI_CONNECTION_FALL_BACK_SETTINGS");
		// Null and the empty string both skip parsing and lead to Failure.
		if (xml != null && !xml.equals("")) {
			// Any parse exception is logged and turned into null, so a corrupt stored value is
			// reported as Failure instead of being thrown.
			try {
				return SimpleXMLSerializer.deserializeFromString(WifiConnectionSettingList.class, xml);
			} catch (Exception e) {
				LogEx.e(e);
				return null;
			}
		}
		return null;
	}

	@Override
	public void finish() {

	}

}
