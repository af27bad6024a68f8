/*
 * Supplies only the icon, looked up in the trailer definitions by type. There is no extra line, so
 * the second row line holds just the attached time or is hidden.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer;

import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementTrailer;

import java.util.List;

/**
 * The attached trailers.
 */
public class TrailerListAdapter extends AbstractTrailerManagementListAdapter<Trailer> {

	public TrailerListAdapter(TrailerManagementActivity activity, List<Trailer> trailers) {
		super(activity, trailers);
	}

	@Override
	protected String getIconName(Trailer trailer, TrailerManagementDefinitions definitions) {
		// A missing trailer list or an unknown type gives null, and the row hides its icon.
		TrailerManagementTrailer definition = definitions.getTrailers() != null ? definitions.getTrailer(trailer.getType()) : null;
		return definition != null ? definition.getIconName() : null;
	}
}
