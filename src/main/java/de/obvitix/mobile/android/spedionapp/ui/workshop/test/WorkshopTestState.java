package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;

/**
 * State of a workshop test and the marker colour it is shown with.
 */
public enum WorkshopTestState {
	/**
	 * Still running or waiting for data.
	 */
	Changeing(MarkerColor.ORANGE),
	Ok(MarkerColor.GREEN),
	Failure(MarkerColor.RED),
	/**
	 * The test gets no row.
	 */
	Hidden(MarkerColor.GONE);

	private final MarkerColor color;

	WorkshopTestState(MarkerColor color) {
		this.color = color;
	}

	public MarkerColor getColor() {
		return color;
	}
}
