package de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive;

/**
 * What a box has downloaded from the tachograph: the card in slot 1 or 2, or the vehicle unit.
 */
public enum RemoteDownloadType {
	Driver1,
	Driver2,
	Vehicle;

	/**
	 * The type named by a box ("driver1", "Driver2", "vehicle"; case ignored), or null.
	 */
	public static RemoteDownloadType fromName(String name) {
		if (name != null) {
			for (RemoteDownloadType type : values()) {
				if (type.name().equalsIgnoreCase(name.trim())) {
					return type;
				}
			}
		}
		return null;
	}
}
