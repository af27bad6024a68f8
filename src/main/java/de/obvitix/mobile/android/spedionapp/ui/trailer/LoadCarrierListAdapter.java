/*
 * The icon is looked up in the load carrier definitions by the carrier's type. The extra line
 * names the trailer the carrier sits on.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.data.LoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementLoadCarrier;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.List;

/**
 * The attached load carriers, each with the trailer it is on.
 */
public class LoadCarrierListAdapter extends AbstractTrailerManagementListAdapter<LoadCarrier> {

	public LoadCarrierListAdapter(TrailerManagementActivity activity, List<LoadCarrier> loadCarriers) {
		super(activity, loadCarriers);
	}

	@Override
	protected String getIconName(LoadCarrier loadCarrier, TrailerManagementDefinitions definitions) {
		// A missing load carrier list or an unknown type yields null, and the base row then hides
		// its icon.
		TrailerManagementLoadCarrier definition = definitions.getLoadCarriers() != null ? definitions.getLoadCarrier(loadCarrier.getType()) : null;
		return definition != null ? definition.getIconName() : null;
	}

	/**
	 * Load carriers directly on the vehicle get no extra line.
	 */
	@Override
	protected String getExtraLine(LoadCarrier loadCarrier) {
		// The check fails for a null parent and for any parent that is not a Trailer, so those
		// rows show no "on" line.
		if (loadCarrier.getParent() instanceof Trailer) {
			// A fresh translator is built on each call because the base class keeps its translator
			// private.
			return MessageFormatWithQuoteEscaping.format(activity.getString(R.string.trailer_management_on),
					loadCarrier.getParent().buildDescription(activity, new LanguageTranslator(activity)));
		}
		return null;
	}
}
