package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;
import de.obvitix.mobile.dtco.analysis.DriveAndRestState;

/**
 * Colour of the drive and rest marker for a state: green while OK, orange on a warning, red once
 * a limit is reached or exceeded; hidden while the state is unknown.
 */
public class DriveAndRestMarkerColorChooser {

	private DriveAndRestMarkerColorChooser() {
	}

	public static MarkerColor getMarkerColor(DriveAndRestState state) {
		if (state == null) {
			return MarkerColor.GONE;
		}
		switch (state) {
			case OK:
				return MarkerColor.GREEN;
			case WARNING:
				return MarkerColor.ORANGE;
			case CRITIAL:
			case DISASTER:
				return MarkerColor.RED;
			default:
				return MarkerColor.GONE;
		}
	}
}
