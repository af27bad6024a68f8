package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.matching.PlaceProcessingMatching;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The lines shown for each place in the tour list. With placeMatching it only applies to the
 * places that match.
 */
@Root(name = "TourViewDefinition", strict = false)
public class TourViewDefinition {

	@ElementList(name = "EntriesToShow", required = false)
	public List<ViewDefinitionEntry> entriesToShow;

	@Element(name = "PlaceMatching", required = false)
	public PlaceProcessingMatching placeMatching;
}
