package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * All place view definitions, read from the preference PLACE_VIEW_DEFINITION.
 */
@Root(name = "PlaceViewDefinitionList", strict = false)
public class PlaceViewDefinitionList {

	@ElementList(entry = "PlaceViewDefinition", inline = true, required = false)
	private List<PlaceViewDefinition> placeViewDefinitions;

	/**
	 * The definition with this name; else the default one; else the first one; null without
	 * definitions.
	 */
	public PlaceViewDefinition getByName(String name) {
		if (placeViewDefinitions == null || placeViewDefinitions.isEmpty()) {
			return null;
		}
		PlaceViewDefinition defaultDefinition = null;
		for (PlaceViewDefinition definition : placeViewDefinitions) {
			if (name != null && name.equals(definition.name)) {
				return definition;
			}
			if (defaultDefinition == null && PlaceViewDefinition.DEFAULT_PLACE_VIEW_DEFINTION.equals(definition.name)) {
				defaultDefinition = definition;
			}
		}
		return defaultDefinition != null ? defaultDefinition : placeViewDefinitions.get(0);
	}

	public List<PlaceViewDefinition> getPlaceViewDefinitions() {
		return placeViewDefinitions;
	}
}
