package de.obvitix.mobile.android.spedionapp.ui.eco;

import java.io.Serializable;

/**
 * A tile of the eco overview with a value and a trend arrow (average fuel consumption, average
 * speed). The tendency is turned into the arrow's rotation by EcoArrowItem.
 */
public class EcoArrowData implements Serializable {

	private static final long serialVersionUID = -2305385622094744717L;

	public String title;

	/**
	 * Value with its unit, ready to show.
	 */
	public String value;

	/**
	 * Change against the previous value; 0 draws a horizontal arrow.
	 */
	public double tendence;

	@Override
	public String toString() {
		return "EcoArrowData [title=" + title + ", value=" + value + ", tendence=" + tendence + "]";
	}
}
