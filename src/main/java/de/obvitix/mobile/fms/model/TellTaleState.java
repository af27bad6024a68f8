package de.obvitix.mobile.fms.model;

/**
 * State of one tell tale (dashboard symbol) as sent in the FMS tell tale status: 0 = off, 1 = red,
 * 2 = yellow, 3 = info, 7 = not available; 4 to 6 are reserved.
 */
public enum TellTaleState {
	Off, Red, Yellow, Info, NotAvailable;

	/**
	 * Accepts the 3-bit status value ("0" to "7") or a constant name in any case. Reserved values
	 * and anything unreadable give NotAvailable.
	 */
	public static TellTaleState valueOfString(String value) {
		if (value == null) {
			return NotAvailable;
		}
		String trimmed = value.trim();
		switch (trimmed) {
			case "0":
				return Off;
			case "1":
				return Red;
			case "2":
				return Yellow;
			case "3":
				return Info;
		}
		for (TellTaleState state : values()) {
			if (state.name().equalsIgnoreCase(trimmed)) {
				return state;
			}
		}
		return NotAvailable;
	}
}
