package de.obvitix.mobile.android.spedionapp.service.dtoc;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.dtco.file.DTCODeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Tachographs that must end the authentication, not only the session, after a driver card download
 * (preference DTCO_REMOTE_DOWNLOAD_AUTH_SESSION_CONFIG). While enabled, the vehicle unit download
 * stores the device info it reports, and that is matched against the list.
 */
@Root(name = "DTCORemoteDLAuthSessionConfig", strict = false)
public class DTCORemoteDLAuthSessionConfig {

	public static final String PREF_KEY = "DTCO_REMOTE_DOWNLOAD_AUTH_SESSION_CONFIG";

	@Attribute(name = "enabled", required = false)
	private boolean enabled;

	@ElementList(inline = true, entry = "Device", required = false)
	private List<Device> devices = new ArrayList<Device>();

	/**
	 * A device of the list; each given attribute must be the start of the reported value.
	 */
	@Root(name = "Device", strict = false)
	public static class Device {
		@Attribute(name = "manufacturer", required = false)
		private String manufacturer;
		@Attribute(name = "partNumber", required = false)
		private String partNumber;
		@Attribute(name = "softwareVersion", required = false)
		private String softwareVersion;

		private static boolean matches(String expected, String value) {
			return expected == null || (value != null && value.trim().startsWith(expected.trim()));
		}

		boolean matches(DTCODeviceInfo info) {
			return matches(manufacturer, info.getVuManufacturer()) && matches(partNumber, info.getVuPartNumber())
					&& matches(softwareVersion, info.getVuSoftwareVersion());
		}
	}

	/**
	 * Null when the preference is empty or can't be read.
	 */
	public static DTCORemoteDLAuthSessionConfig loadFromPrefs(ContextWrapper context) {
		return PrefsHelper.loadXmlPref(context, PREF_KEY, DTCORemoteDLAuthSessionConfig.class);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isCloseSessionAfterDriverCardDownloadRequired(DTCODeviceInfo deviceInfo) {
		if (devices != null) {
			for (Device device : devices) {
				if (device.matches(deviceInfo)) {
					return true;
				}
			}
		}
		return false;
	}
}
