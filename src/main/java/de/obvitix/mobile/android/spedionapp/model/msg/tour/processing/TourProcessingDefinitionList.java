/*
 * Holds the tour processing definitions parsed from XML and picks the one that applies to a given
 * workflow.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing;

import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TourProcessingDefinitionList", strict = false)
public class TourProcessingDefinitionList {
	/**
	 * inline = true places the definition elements directly under the root, with no wrapping list
	 * element; when none are present, the field can stay null.
	 */
	@ElementList(required = false, inline = true)
	public List<TourProcessingDefinition> tourProcessingDefinitionList;

	/**
	 * Prefers the first definition whose onWorkflow equals the argument exactly, and otherwise
	 * takes the first with no onWorkflow. For example, with X having onWorkflow "A" and Y having
	 * none, "A" gives X, while "B" or null gives Y.
	 */
	public TourProcessingDefinition getTourProcessingDefinition(String onWorkflow) {
		if (tourProcessingDefinitionList != null) {
			TourProcessingDefinition tourProcessingDefinition = null;
			if (onWorkflow != null) {
				tourProcessingDefinition = CollectionHelper.firstOrDefault(tourProcessingDefinitionList, tpe -> tpe.getOnWorkflow() != null && tpe.getOnWorkflow().equals(onWorkflow));
			}
			
			if (tourProcessingDefinition == null) {
				// no definition for the given workflow, fall back to the one without a workflow
				tourProcessingDefinition = CollectionHelper.firstOrDefault(tourProcessingDefinitionList, tpe -> tpe.getOnWorkflow() == null);
			}
			return tourProcessingDefinition;
		}
		return null;
	}
}
