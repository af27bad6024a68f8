/*
 * Computes a numeric key for ordering tour sections, picked by the given sort algorithm. The key
 * is the tour ID, the first place's begin time in milliseconds, the sort field parsed as a number,
 * or a tour-begin attribute parsed as a date. When the chosen source is missing or cannot be
 * parsed, the key falls back to the tour ID.
 */
package de.obvitix.mobile.android.spedionapp.util.tour;

import de.obvitix.mobile.android.base.ObvitixApplication;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourSortAlgorithm;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public class TourSortHelper {

	public static Long getSectionOrderValue(TourMessage tour, TourSortAlgorithm sectionSortAlgorithm) {

		if (sectionSortAlgorithm == TourSortAlgorithm.ByTourId) {
			return tour.getID();
		}

		if (sectionSortAlgorithm == TourSortAlgorithm.ByFirstPlaceDateTime) {
			if (tour.placeList.size() > 0) {

				Date d = tour.placeList.get(0).getBegin();
				if (d != null) {

					return d.getTime();
				}
			}
		}

		if (sectionSortAlgorithm == TourSortAlgorithm.ByTourSort) {

			// Preset to the ID so a null or non-numeric sort string still yields a key, since
			// Long.parseLong throws NumberFormatException for both; e.g. sort "12" gives 12, while
			// sort "A1" gives the ID.
			long result = tour.getID();

			try {
				result = Long.parseLong(tour.sort);

			} catch (NumberFormatException e) {

				LogEx.e(e);

			}
			return result;
		}

		if (sectionSortAlgorithm == TourSortAlgorithm.ByTourBegin) {

			Object date = tour.getValueByXmlAttributeName(ATTRIBUTE_NAME_TOUR_BEGIN, ObvitixApplication.getAppContext());
			if (date != null) {
				String dateString = date.toString();

				Date dateD;
				try {
					dateD = DateUtilities.toDate(dateString);
					return dateD.getTime();
				} catch (Exception e) {
					LogEx.e(e);
				}

			}

		}

		return tour.getID();

	}

	private static final String ATTRIBUTE_NAME_TOUR_BEGIN = "TMPTourTourBegin";

}
