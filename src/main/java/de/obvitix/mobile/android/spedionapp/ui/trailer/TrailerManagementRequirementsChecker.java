package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.LoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.io.Serializable;
import java.util.List;

/**
 * The minimum numbers of trailers, load carriers and attached objects the trailer management must
 * be left with, when it was started for an action input (extras MIN_TRAILERS, MIN_LOAD_CARRIERS,
 * MIN_ATTACHED_OBJECTS). Without extras nothing is required.
 */
public class TrailerManagementRequirementsChecker implements Serializable {

	private static final long serialVersionUID = -5120869374618225402L;

	private int minTrailers = 0;
	private int minLoadCarriers = 0;
	private int minAttachedObjects = 0;

	public void loadFromIntent(Intent intent) {
		if (intent != null) {
			minTrailers = intent.getIntExtra(TrailerManagementActivity.MIN_TRAILERS, 0);
			minLoadCarriers = intent.getIntExtra(TrailerManagementActivity.MIN_LOAD_CARRIERS, 0);
			minAttachedObjects = intent.getIntExtra(TrailerManagementActivity.MIN_ATTACHED_OBJECTS, 0);
		}
	}

	/**
	 * The first requirement not met gives the error message.
	 */
	public TrailerManagementRequirementsResult areRequirementsFulfilled(List<Trailer> trailers, List<LoadCarrier> loadCarriers, ContextWrapper context) {
		TrailerManagementRequirementsResult result = new TrailerManagementRequirementsResult();
		result.requirementsFulfilled = false;
		if (trailers.size() < minTrailers) {
			result.errorMessage = MessageFormatWithQuoteEscaping.format(context.getString(R.string.trailer_management_requirements_min_trailers), minTrailers);
		} else if (loadCarriers.size() < minLoadCarriers) {
			result.errorMessage = MessageFormatWithQuoteEscaping.format(context.getString(R.string.trailer_management_requirements_min_load_carriers), minLoadCarriers);
		} else if (trailers.size() + loadCarriers.size() < minAttachedObjects) {
			result.errorMessage = MessageFormatWithQuoteEscaping.format(context.getString(R.string.trailer_management_requirements_min_attached_objects), minAttachedObjects);
		} else {
			result.requirementsFulfilled = true;
		}
		return result;
	}

	public static class TrailerManagementRequirementsResult {
		public boolean requirementsFulfilled;
		/**
		 * Null when the requirements are fulfilled.
		 */
		public String errorMessage;
	}
}
