package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Named groups of automatic place processing, read from the preference
 * AUTOMATIC_PLACE_PROCESSING_DEFINITION. A place picks its group through its processing
 * definition entry.
 */
@Root(name = "AutomaticPlaceProcessingDefinition", strict = false)
public class AutomaticPlaceProcessingDefinition {

	@ElementList(entry = "AutomaticPlaceProcessingDefinitionGroup", type = AutomaticPlaceProcessingDefinitionGroup.class, inline = true, required = false)
	public ArrayList<AutomaticPlaceProcessingDefinitionGroup> groups;

	/**
	 * First group with this name, or null.
	 */
	public AutomaticPlaceProcessingDefinitionGroup getGroupByName(String name) {
		if (groups != null && name != null) {
			for (AutomaticPlaceProcessingDefinitionGroup group : groups) {
				if (name.equals(group.getName())) {
					return group;
				}
			}
		}
		return null;
	}
}
