/*
 * Outcome of checking whether a place or tour may be activated: an allowed flag, a reason and the
 * warning level the configuration assigns to that reason. setReasonAndLevel records a reason
 * unconditionally. setReasonAndLevelIfHigherLevel keeps only the reason with the highest level, so
 * several checks can feed one result. Callers then read the dialog text and the action type to
 * record when the user ignores the warning.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMultiplePlaceActivationConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMultiplePlaceActivationConfig.TourSortWarningLevel;

import java.io.Serializable;

public class PlaceActivationCheckResult implements Serializable {

	public enum NotAllowedReason {
		PLACE_SORT, TOUR_SORT, ONLY_ONE_PLACE_ALLOWED, ONLY_ONE_ACTIVE_TOUR_ALLOWED
	}

	private static final long serialVersionUID = 4910804523060007614L;

	private boolean isAllowed;
	private NotAllowedReason reason;
	private TourSortWarningLevel warningLevel;

	/**
	 * The configuration is reloaded from preferences on each call rather than cached.
	 */
	private TourMultiplePlaceActivationConfig getConfig(
			ContextWrapper contextWrapper) {
		return TourMultiplePlaceActivationConfig.loadFromPref(contextWrapper);
	}

	public NotAllowedReason getReason() {
		return this.reason;
	}
	
	/**
	 * Both sort reasons map to PlaceSortWarningIgnored, and both single-activation reasons map to
	 * MultipleToursActiveWarningIgnored; returns null when no reason is set.
	 */
	public StaticActionDefinitionTypes getStaticActionDefinitionTypeForReason(){
		if (getReason() == null)
			return null;
		
		if (getReason().equals(NotAllowedReason.PLACE_SORT)) {
			return StaticActionDefinitionTypes.PlaceSortWarningIgnored;
		} else 	if (getReason().equals(NotAllowedReason.TOUR_SORT)) {
			return StaticActionDefinitionTypes.PlaceSortWarningIgnored;
		} else 	if (getReason().equals(NotAllowedReason.ONLY_ONE_ACTIVE_TOUR_ALLOWED)) {
			return StaticActionDefinitionTypes.MultipleToursActiveWarningIgnored;
		} else 	if (getReason().equals(NotAllowedReason.ONLY_ONE_PLACE_ALLOWED)) {
			return StaticActionDefinitionTypes.MultipleToursActiveWarningIgnored;
		}
		
		return null;
	}

	/**
	 * Requires a reason to be set, since getReason() is dereferenced directly. For each reason, a
	 * label configured in preferences is translated and returned, otherwise a built-in string
	 * resource is used.
	 */
	public String getTranslatedDialogText(ContextWrapper contextWrapper) {
		LanguageTranslator languageTranslator = new LanguageTranslator(
				contextWrapper);

		if (getReason().equals(NotAllowedReason.ONLY_ONE_ACTIVE_TOUR_ALLOWED)) {
			String message = getConfig(contextWrapper)
					.getLabelDialogTourMultipleCheck();

			if (message != null)
				return languageTranslator.translate(message);
			else
				return contextWrapper
						.getString(R.string.lbl_default_dialog_tour_multiple_check);

		} else if (getReason().equals(NotAllowedReason.ONLY_ONE_PLACE_ALLOWED)) {
			String message = getConfig(contextWrapper)
					.getLabelDialogPlaceMultipleCheck();

			if (message != null)
				return languageTranslator.translate(message);
			else
				return contextWrapper
						.getString(R.string.lbl_alert_place_activation_not_allowed);
		} 
		else if (getReason().equals(NotAllowedReason.PLACE_SORT)) {
			String message = getConfig(contextWrapper)
					.getLabelDialogPlaceSortCheck();

			if (message != null)
				return languageTranslator.translate(message);
			else
				return contextWrapper
						.getString(R.string.lbl_default_dialog_place_sort_check);

		} else if (getReason().equals(NotAllowedReason.TOUR_SORT)) {
			String message = getConfig(contextWrapper)
					.getLabelDialogTourSortCheck();

			if (message != null)
				return languageTranslator.translate(message);
			else
				return contextWrapper
						.getString(R.string.lbl_default_dialog_tour_sort_check);

		}
		// Reached only for a reason not handled above; each of the four current enum values
		// returns earlier.
		return null;
	}

	public TourSortWarningLevel getWarningLevel() {
		return this.warningLevel;
	}

	public boolean isAllowed() {
		return this.isAllowed;
	}

	public void setAllowed(boolean value) {
		this.isAllowed = value;
	}

	public void setReasonAndLevel(NotAllowedReason reason,
			TourMultiplePlaceActivationConfig config) {
		this.reason = reason;
		// Replaces any earlier reason and level regardless of which level is higher.
		this.warningLevel = config.getWarningLevelForReason(reason);
	}

	/**
	 * Levels are compared by enum declaration order. A new reason wins only with a strictly later
	 * constant, e.g. ordinal 2 replaces ordinal 1, while an equal ordinal keeps the reason
	 * recorded first.
	 */
	public void setReasonAndLevelIfHigherLevel(NotAllowedReason reason,
			TourMultiplePlaceActivationConfig config) {
		TourSortWarningLevel levelToAdd = config.getWarningLevelForReason(reason);

		// The first reason is always taken, since there is no level yet to compare against.
		if (warningLevel == null) {
			warningLevel = levelToAdd;
			this.reason = reason;
			return;
		}

		if (warningLevel.ordinal() < levelToAdd.ordinal()) {
			this.reason = reason;
			warningLevel = levelToAdd;
		}
	}
}
