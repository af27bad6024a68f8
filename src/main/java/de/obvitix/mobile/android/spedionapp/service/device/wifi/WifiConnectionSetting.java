/*
 * Holds one Wi-Fi network's SSID, an optional fixed password and an optional PasswordAlgos element
 * that supplies passwords when none is fixed, all read from XML stored in preferences.
 * loadMainWifiSetting deserializes the object and then runs init to put the stored serial into the
 * SSID. getPassword and onWifiAuthError both delegate to the same PasswordAlgos object.
 */
package de.obvitix.mobile.android.spedionapp.service.device.wifi;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.preferences.PrefLoader;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.password.PasswordAlgos;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the stored XML carry elements or attributes that this class does not map.
 */
@Root(name = "WifiConnectionSetting", strict = false)
public class WifiConnectionSetting
{

	@Attribute
	private String ssid;
	@Attribute(required = false)
	private String password;
	
	@Element(name="PasswordAlgos", required = false)
	private PasswordAlgos passwordAlgos;

	public WifiConnectionSetting()
	{

	}

	// Replaces the {TRUCKBOX_SERIAL} placeholder in the SSID with the stored serial
	private void init(final PrefLoader prefLoader)
	{
		if (null != ssid && ssid.contains("{TRUCKBOX_SERIAL}"))
		{
			final String rep = prefLoader.loadPref("TRUCKBOX_SERIAL");

			// A missing or empty serial leaves the placeholder in the SSID unchanged.
			if (null != rep && rep.length() > 0)
				ssid = ssid.replace("{TRUCKBOX_SERIAL}", rep);
		}
	}

	public static WifiConnectionSetting loadMainWifiSetting(final ContextWrapper context)
	{
		final String p = PrefsHelper.loadPref(context, "WIFI_CONNECTION_MAIN_SETTING");

		// A missing or empty preference, or any deserialization failure, yields null; init runs
		// only on an object that parsed.
		if (null != p && false == p.equals(""))
		{
			try
			{
				final WifiConnectionSetting o = SimpleXMLSerializer.deserializeFromString(WifiConnectionSetting.class, p);

				o.init( new PrefLoader(context));

				return o;
			}
			catch (final Exception e)
			{
				LogEx.e(e);
			}
		}

		return null;
	}


	public int getCurrentAlgoIndex()
	{
		if( null != this.passwordAlgos )
			return this.passwordAlgos.getCurrentAlgoIndex();
		
		return -1;
	}
	
	public String getPassword()
	{
		// A non-empty stored password always wins; only when it is null or empty is a password
		// taken from passwordAlgos, based on the SSID.
		if( null == password || password.length() == 0 )
		{
			if( null != passwordAlgos && passwordAlgos.hasAlgos() )
				return passwordAlgos.getNextPassword( ssid );
		}
		
		
		return password; 
	}
	
	public String getSSID()
	{
		return ssid;
	}
	
	public void onWifiAuthError()
	{		
		if( null != passwordAlgos )
		{
			passwordAlgos.onWifiAuthError();
		}
	}

	public void setPassword( final String password )
	{
		this.password = password;
	}

	public void setSSID( final String ssid )
	{
		this.ssid = ssid;
	}

	public WifiConnectionSetting(String ssid, final WifiConnectionSetting wcs )
	{
		setSSID( ssid );
		setPassword( wcs.password );
		// The PasswordAlgos reference is shared rather than copied, so auth errors reported on the
		// copy reach the same object as the source's.
		passwordAlgos = wcs.passwordAlgos;
	}
	
	public WifiConnectionSetting( final WifiConnectionSetting wcs )
	{
		setSSID( wcs.getSSID() );
		setPassword( wcs.password );
		passwordAlgos = wcs.passwordAlgos;
	}
}
