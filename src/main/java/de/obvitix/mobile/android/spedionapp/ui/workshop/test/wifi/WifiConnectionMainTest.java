/*
 * When the base class timer fires, checks whether the device is joined to the SSID of the stored
 * main WiFi setting, and getValues reports that SSID for display. Being joined to another network
 * and not being connected at all both fail, each with its own warning.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.wifi;

import android.content.ContextWrapper;
import android.net.wifi.WifiInfo;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionSetting;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractTimerBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.wifi.WifiNetworkHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

import java.util.LinkedHashMap;

public class WifiConnectionMainTest extends AbstractTimerBasedWorkshopTest
{
	private static final long	serialVersionUID	= 4702234010442026326L;

	public WifiConnectionMainTest(int titleResId, ContextWrapper context, ITimeoutHelper timeoutHelper)
	{
		super(titleResId, timeoutHelper, 1000, context);
	}

	private WifiConnectionSetting getMainSetting(ContextWrapper context)
	{
		return WifiConnectionSetting.loadMainWifiSetting(context);
	}

	/**
	 * Returns a single entry keyed by the localized SSID label. Its value falls back to "Not
	 * defined" when no main setting or no SSID is stored.
	 */
	@Override
	public LinkedHashMap<String, String> getValues()
	{
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		WifiConnectionSetting mainSetting = getMainSetting(getContext());
		String ssid = "Not defined";
		if (mainSetting != null && mainSetting.getSSID() != null)
		{
			ssid = mainSetting.getSSID();
		}
		values.put(getContext().getString(R.string.workshop_test_cat_truckbox_wifi_ssid), ssid);

		return values;
	}

	@Override
	protected void onTimerFinished()
	{
		if (WifiNetworkHelper.getWifiManager(getContext()).isWifiEnabled())
		{
			WifiInfo info = WifiNetworkHelper.getWifiManager(getContext()).getConnectionInfo();
			WifiConnectionSetting mainSetting = getMainSetting(getContext());
			// Quotes are removed from the reported SSID before the equality check, so a reported
			// "\"Truck01\"" matches a stored Truck01. With no main setting nothing can match, so a
			// joined device then fails as connected elsewhere.
			if (info != null && info.getSSID() != null && mainSetting != null && mainSetting.getSSID() != null && mainSetting.getSSID().equals(info.getSSID().replace("\"", "")))
			{
				setStateAndNotifyOnChange(WorkshopTestState.Ok); // WiFi Verbindung zur Hauptverbindung
				setWarning(null);
			}
			else if (info != null && info.getSSID() != null && info.getSSID().length() > 0)
			{
				setStateAndNotifyOnChange(WorkshopTestState.Failure); // WiFi Verbindung zu einer anderen WiFi als der...
				setWarning(getContext().getString(R.string.lbl_pritalia_test_wifi_connection_main_connected_other) + " " + info.getSSID().replace("\"", ""));
			}
			else
			{
				setStateAndNotifyOnChange(WorkshopTestState.Failure); // keine WiFi Verbindung
				setWarning(getContext().getString(R.string.lbl_pritalia_test_wifi_connection_main_not_connected));
			}
		}
		else
		{
			setStateAndNotifyOnChange(WorkshopTestState.Failure); // Wi LAN ausgeschaltet
			setWarning(null);
		}
	}
}
