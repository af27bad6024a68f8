/*
 * When the base class timer fires, checks which WiFi network the device is on and grades it
 * against the stored main setting and against a fallback list kept as XML in preferences. Each
 * outcome sets the state through setStateAndNotifyOnChange and then sets or clears a warning text.
 * When WiFi is on but no network is joined, the warning lists SSIDs from the WiFi scan results so
 * the tester can see what is in range.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.wifi;

import android.content.ContextWrapper;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionSetting;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionSettingList;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractTimerBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.wifi.WifiNetworkHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

public class WifiConnectionFallbackTest extends AbstractTimerBasedWorkshopTest
{
	private static final long	serialVersionUID	= 7700900657666956136L;

	public WifiConnectionFallbackTest(int titleResId, ContextWrapper context, ITimeoutHelper timeoutHelper)
	{
		super(titleResId, timeoutHelper, 1000, context);
	}

	/**
	 * Returns null when the preference is absent, empty or fails to deserialize. The exception is
	 * only logged, so with a broken list every SSID other than the main one falls through to the
	 * Failure branches.
	 */
	private WifiConnectionSettingList getFallbackWifiConnectionSettingList(ContextWrapper context)
	{
		String xml = PrefsHelper.loadPref(context, "WIFI_CONNECTION_FALL_BACK_SETTINGS");
		if (xml != null && !xml.equals(""))
		{
			try
			{
				return SimpleXMLSerializer.deserializeFromString(WifiConnectionSettingList.class, xml);
			}
			catch (Exception ex)
			{
				LogEx.e(ex);
			}
		}
		return null;
	}

	private WifiConnectionSetting getMainSetting(ContextWrapper context)
	{
		return WifiConnectionSetting.loadMainWifiSetting(context);
	}

	@Override
	protected void onTimerFinished()
	{
		if (WifiNetworkHelper.getWifiManager(getContext()).isWifiEnabled())
		{
			WifiInfo info = WifiNetworkHelper.getWifiManager(getContext()).getConnectionInfo();
			WifiConnectionSetting mainSetting = getMainSetting(getContext());
			WifiConnectionSettingList fallbackSettings = getFallbackWifiConnectionSettingList(getContext());
			String ssid = null;
			// Android reports a decodable SSID wrapped in double quotes, so the quotes are
			// stripped before any comparison. An empty SSID leaves ssid null and is treated as no
			// connection.
			if (info != null && info.getSSID() != null && info.getSSID().length() > 0)
			{
				ssid = info.getSSID().replace("\"", "");
			}
			// The main setting is checked first, so an SSID that is both the main one and on the
			// fallback list yields Ok with no warning.
			if (ssid != null && mainSetting != null && mainSetting.getSSID() != null && mainSetting.getSSID().equals(ssid))
			{
				setStateAndNotifyOnChange(WorkshopTestState.Ok); // WiFi Verbindung zur Hauptverbindung
				setWarning(null);
			}
			else if (ssid != null && fallbackSettings != null && fallbackSettings.hasSettingForSSID(ssid))
			{
				setStateAndNotifyOnChange(WorkshopTestState.Ok); // WiFi Verbindung zu einem Eintrag in der Fallbackliste hergestellt
				setWarning(getContext().getString(R.string.lbl_pritalia_test_wifi_connection_fallback_connected) + " " + ssid);
			}
			else if (ssid != null)
			{
				setStateAndNotifyOnChange(WorkshopTestState.Failure); // WiFi Verbindung zu einem Unbekannten WiFi hergestellt
				setWarning(getContext().getString(R.string.lbl_pritalia_test_wifi_connection_fallback_connected_other) + " " + ssid);
			}
			else
			{
				setStateAndNotifyOnChange(WorkshopTestState.Failure); // keine WiFi Verbindung
				StringBuilder warning = new StringBuilder();
				warning.append(getContext().getString(R.string.lbl_pritalia_test_wifi_connection_fallback_available));
				// Each non-null SSID from the scan results is trimmed and appended, followed by a
				// newline. Duplicates are not removed: two access points with the same name give
				// two lines.
				WifiNetworkHelper.getWifiManager(getContext()).startScan();
				for (ScanResult sr : WifiNetworkHelper.getWifiManager(getContext()).getScanResults())
				{
					if (sr.SSID != null)
					{
						warning.append(sr.SSID.trim() + "\n");
					}
				}
				setWarning(warning.toString());
			}
		}
		else
		{
			setStateAndNotifyOnChange(WorkshopTestState.Failure); // WiLAN ausgeschaltet
			setWarning(null);
		}
	}
}
