/*
 * Turns a tour state into a display name and a yes/no flag padded to four characters ("Ja  " or
 * "Nein"), but print itself does nothing.
 */
package de.obvitix.mobile.android.spedionapp.util.tour;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;

public class TourStatePrinter {

	private static String getStateName(Integer state) {

		return TourState.getName(state);

	}

	private static String isUpdateable(Integer state) {

		if (state < TourState.ENDED) {

			return "Ja  ";
		}

		return "Nein";
	}

	public static void print(TourMessage tour, String msg) {
	}

}
