/*
 * Holds the battery levels of Bluetooth tags for XML with Simple XML. The outer BleBatteryLevels
 * element holds one inline BleBatteryLevel entry per tag. Each entry carries the MAC address, an
 * optional name, the level in percent and a timestamp as attributes. Both classes also implement
 * Serializable.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer.tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Battery levels of Bluetooth tags, sent in the BleBatteryLevel action (element BleBatteryLevels).
 */
@Root(name = "BleBatteryLevels", strict = false)
public class BleBatteryLevelList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Inline, so the entries sit directly under BleBatteryLevels without a wrapping element. Not
	 * required, so a BleBatteryLevels element without entries is still accepted.
	 */
	@ElementList(inline = true, entry = "BleBatteryLevel", required = false)
	public ArrayList<BleBatteryLevel> levels = new ArrayList<BleBatteryLevel>();

	/**
	 * The battery level in percent one tag reported last.
	 */
	@Root(name = "BleBatteryLevel", strict = false)
	public static class BleBatteryLevel implements Serializable {

		private static final long serialVersionUID = 1L;

		@Attribute(name = "mac")
		public String macAddress;

		@Attribute(name = "name", required = false)
		public String name;

		@Attribute(name = "level")
		public int levelInPercent;

		@Attribute(name = "timestamp")
		public Date timestamp;

		public BleBatteryLevel() {
		}

		public BleBatteryLevel(String macAddress, String name, int levelInPercent, Date timestamp) {
			this.macAddress = macAddress;
			this.name = name;
			this.levelInPercent = levelInPercent;
			this.timestamp = timestamp;
		}
	}

	public BleBatteryLevelList() {
	}

	public BleBatteryLevelList(List<BleBatteryLevel> levels) {
		// Copies the given entries into the list this object owns; a null list throws a
		// NullPointerException.
		this.levels.addAll(levels);
	}
}
