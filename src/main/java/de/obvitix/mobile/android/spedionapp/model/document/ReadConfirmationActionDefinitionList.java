package de.obvitix.mobile.android.spedionapp.model.document;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The actions a document can ask to be confirmed with, from the
 * "DOCUMENT_MANAGEMENT_READ_CONFIRMATION_ACTION_DEFINITION" preference. A document names its
 * action by label.
 */
@Root(name = "ReadConfirmationActionDefinitionList", strict = false)
public class ReadConfirmationActionDefinitionList {

	@ElementList(inline = true, required = false)
	public List<ActionDefinition> actionDefinitions = new ArrayList<ActionDefinition>();

	/**
	 * The definition whose default action name is label, or null.
	 */
	public ActionDefinition loadDefinitionWithLabel(String label) {
		if (actionDefinitions != null) {
			for (ActionDefinition definition : actionDefinitions) {
				if (definition.getDefaultActionName().equals(label)) {
					return definition;
				}
			}
		}
		return null;
	}
}
