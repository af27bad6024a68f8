/*
 * XML-bound settings that decide which Bluetooth LE devices are trailer tags. Configured iBeacon
 * UUIDs and MAC addresses are registered with the scanner as filters and checked again per device,
 * while a TrailerConnectionSetting holds the attach and detach thresholds. Missing elements or
 * attributes keep the field defaults.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer.settings;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconDevice;

/**
 * Automatic trailer attach by Bluetooth tags (preference TRAILER_ATTACH_VIA_BLUETOOTH_LOW_ENERTY_SETTINGS):
 * the iBeacon UUIDs and MAC addresses of the trailer tags and when a tag counts as attached.
 */
@Root(name = "TrailerAttachViaBluetoothLowEnergySettings", strict = false)
public class TrailerAttachViaBluetoothLowEnergySettings {

	/**
	 * The key text, spelling included, must match the stored preference, or existing settings are
	 * not found.
	 */
	public static final String PREF_KEY = "TRAILER_ATTACH_VIA_BLUETOOTH_LOW_ENERTY_SETTINGS";

	@Attribute(name = "enabled", required = false)
	private boolean enabled = true;

	@ElementList(inline = true, entry = "IBeaconUUID", required = false)
	private List<String> iBeaconUUIDs = new ArrayList<String>();

	@ElementList(inline = true, entry = "MacAddress", required = false)
	private List<String> macAddresses = new ArrayList<String>();

	@Element(name = "TrailerConnectionSetting", required = false)
	private TrailerConnectionSetting connectionSetting = new TrailerConnectionSetting();

	public TrailerAttachViaBluetoothLowEnergySettings() {
	}

	/**
	 * Null when the preference is empty or can't be read.
	 */
	public static TrailerAttachViaBluetoothLowEnergySettings loadFromPrefs(ContextWrapper context) {
		return PrefsHelper.loadXmlPref(context, PREF_KEY, TrailerAttachViaBluetoothLowEnergySettings.class);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public TrailerConnectionSetting getConnectionSetting() {
		// The XML can leave this null; a default setting is then returned, a new one on each call.
		return connectionSetting != null ? connectionSetting : new TrailerConnectionSetting();
	}

	/**
	 * Lets the scanner report the configured tags.
	 */
	public void applySettingsToBleScanner(IBluetoothLowEnergyScanner scanner) {
		for (String uuid : iBeaconUUIDs) {
			try {
				// A malformed UUID throws here; it is logged and skipped, so the remaining UUIDs
				// and MAC addresses are still registered.
				scanner.listenForUUID(UUID.fromString(uuid.trim()));
			} catch (Exception e) {
				LogEx.e("Invalid iBeacon UUID " + uuid, e);
			}
		}
		for (String mac : macAddresses) {
			// Trimmed but not case-normalized; isTrailerTag compares ignoring case.
			scanner.listenForMAC(mac.trim());
		}
	}

	/**
	 * True for an iBeacon of a configured UUID or a configured MAC address.
	 */
	public boolean isTrailerTag(BluetoothLeDevice device) {
		if (device instanceof IBeaconDevice) {
			String uuid = ((IBeaconDevice) device).getUUID();
			for (String configured : iBeaconUUIDs) {
				// The configured value is trimmed and case is ignored: " ABCD " matches "abcd".
				if (configured.trim().equalsIgnoreCase(uuid)) {
					return true;
				}
			}
		}
		// An iBeacon whose UUID does not match can still match by its MAC address.
		for (String mac : macAddresses) {
			if (mac.trim().equalsIgnoreCase(device.getAddress())) {
				return true;
			}
		}
		return false;
	}
}
