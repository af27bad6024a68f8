package de.obvitix.mobile.android.spedionapp.service.device.wifi.truckbox;

import android.content.ContextWrapper;
import android.util.Base64;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.nio.charset.StandardCharsets;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Login of the TruckBox web interface (preference TRUCKBOX_WEBINTERFACE_AUTH_SETTING), sent as
 * HTTP basic authentication.
 */
@Root(name = "TruckBoxWebinterfaceAuthSetting", strict = false)
public class TruckBoxWebinterfaceAuthSetting {

	public static final String PREF_KEY = "TRUCKBOX_WEBINTERFACE_AUTH_SETTING";

	@Attribute(name = "user", required = false)
	private String user;

	@Attribute(name = "password", required = false)
	private String password;

	public TruckBoxWebinterfaceAuthSetting() {
	}

	/**
	 * Never null: without a readable setting the web interface is used without login.
	 */
	public static TruckBoxWebinterfaceAuthSetting loadFromPrefs(ContextWrapper context) {
		TruckBoxWebinterfaceAuthSetting setting = PrefsHelper.loadXmlPref(context, PREF_KEY, TruckBoxWebinterfaceAuthSetting.class);
		return setting != null ? setting : new TruckBoxWebinterfaceAuthSetting();
	}

	/**
	 * The value of the Authorization header, or null without a user.
	 */
	public String buildBasicAuthStringOrNull() {
		if (user == null || user.length() == 0) {
			return null;
		}
		String credentials = user + ":" + (password != null ? password : "");
		return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
