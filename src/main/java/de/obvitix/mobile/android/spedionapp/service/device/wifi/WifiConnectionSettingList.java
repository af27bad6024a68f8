/*
 * Wraps a list of fallback WifiConnectionSetting entries deserialized from XML in preferences, and
 * picks the entry that applies to a given SSID by prefix match.
 */
package de.obvitix.mobile.android.spedionapp.service.device.wifi;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "WifiConnectionSettingList", strict = false)
public class WifiConnectionSettingList
{
	@ElementList(inline = true, required = false )
	public ArrayList<WifiConnectionSetting> settings;

	/**
	 * Returns null when the preference is missing or empty or parsing throws; entries are returned
	 * as deserialized, without the serial substitution loadMainWifiSetting applies.
	 */
	public static WifiConnectionSettingList loadFallBackSettingsFromPrefs(final ContextWrapper context)
	{
		final String p = PrefsHelper.loadPref(context, "WIFI_CONNECTION_FALL_BACK_SETTINGS");

		if (null != p && false == p.equals(""))
		{
			try
			{
				final WifiConnectionSettingList o = SimpleXMLSerializer.deserializeFromString(WifiConnectionSettingList.class, p);
				return o;
			}
			catch (final Exception e)
			{
				LogEx.e(e);
			}
		}

		return null;
	}

	// Returns the first setting whose SSID is a prefix of the given SSID
	public WifiConnectionSetting getSettingForSSID(final String ssid)
	{
		if (null != settings)
		{
			for (WifiConnectionSetting wcs : settings)
			{
				// List order settles overlaps: entries "Truck" and "TruckBox" both match
				// "TruckBox1", so the earlier one wins; an entry with an empty SSID matches every
				// SSID.
				if ( wcs != null && ssid.startsWith(wcs.getSSID()) )
					return wcs;
			}
		}

		return null;
	}

	public boolean hasSettingForSSID(final String ssid)
	{
		return (null != getSettingForSSID(ssid));
	}

}
