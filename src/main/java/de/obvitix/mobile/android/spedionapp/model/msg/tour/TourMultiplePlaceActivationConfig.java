package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.ui.tour.PlaceActivationCheckResult.NotAllowedReason;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Which checks run before a place is activated, and how strict each one is. Read from the
 * preference TOUR_MULTIPLE_PLACE_ACTIVATION_CONFIG; all checks are off unless configured.
 */
@Root(name = "TourMultiplePlaceActivationConfig", strict = false)
public class TourMultiplePlaceActivationConfig implements Serializable {

	private static final long serialVersionUID = -2204611860711052335L;

	/**
	 * Ordered by severity: a higher ordinal wins when several checks fail. STRICT blocks the
	 * activation, WARN only asks the driver.
	 */
	public enum TourSortWarningLevel {
		NONE, WARN, STRICT
	}

	/**
	 * Only one place of all tours may be active at a time.
	 */
	@Attribute(required = false)
	private boolean placeMultipleCheck = false;

	/**
	 * Only one tour may have active places at a time.
	 */
	@Attribute(required = false)
	private boolean tourMultipleCheck = false;

	/**
	 * Places must be activated in the order of the tour.
	 */
	@Attribute(required = false)
	private boolean placeSortCheck = false;

	/**
	 * Tours must be worked in the order of the tour list.
	 */
	@Attribute(required = false)
	private boolean tourSortCheck = false;

	@Attribute(required = false)
	private TourSortWarningLevel placeMultipleCheckWarningLevel = TourSortWarningLevel.STRICT;

	@Attribute(required = false)
	private TourSortWarningLevel tourMultipleCheckWarningLevel = TourSortWarningLevel.STRICT;

	@Attribute(required = false)
	private TourSortWarningLevel placeSortCheckWarningLevel = TourSortWarningLevel.WARN;

	@Attribute(required = false)
	private TourSortWarningLevel tourSortCheckWarningLevel = TourSortWarningLevel.WARN;

	@Attribute(required = false)
	private String labelDialogPlaceMultipleCheck;

	@Attribute(required = false)
	private String labelDialogTourMultipleCheck;

	@Attribute(required = false)
	private String labelDialogPlaceSortCheck;

	@Attribute(required = false)
	private String labelDialogTourSortCheck;

	/**
	 * Null when nothing is configured.
	 */
	public static TourMultiplePlaceActivationConfig loadFromPref(ContextWrapper context) {
		return PrefsHelper.loadXmlPref(context, "TOUR_MULTIPLE_PLACE_ACTIVATION_CONFIG", TourMultiplePlaceActivationConfig.class);
	}

	public String getLabelDialogPlaceMultipleCheck() {
		return labelDialogPlaceMultipleCheck;
	}

	public String getLabelDialogPlaceSortCheck() {
		return labelDialogPlaceSortCheck;
	}

	public String getLabelDialogTourMultipleCheck() {
		return labelDialogTourMultipleCheck;
	}

	public String getLabelDialogTourSortCheck() {
		return labelDialogTourSortCheck;
	}

	public TourSortWarningLevel getWarningLevelForReason(NotAllowedReason reason) {
		switch (reason) {
			case PLACE_SORT:
				return placeSortCheckWarningLevel;
			case TOUR_SORT:
				return tourSortCheckWarningLevel;
			case ONLY_ONE_PLACE_ALLOWED:
				return placeMultipleCheckWarningLevel;
			case ONLY_ONE_ACTIVE_TOUR_ALLOWED:
				return tourMultipleCheckWarningLevel;
			default:
				return TourSortWarningLevel.NONE;
		}
	}

	public boolean isMultiplePlaceActivationActive() {
		return placeMultipleCheck;
	}

	public boolean isPlaceSortCheckActivated() {
		return placeSortCheck;
	}

	public boolean isTourMultipleCheckActivated() {
		return tourMultipleCheck;
	}

	public boolean isTourSortCheckActivated() {
		return tourSortCheck;
	}
}
