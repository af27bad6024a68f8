package de.obvitix.mobile.android.spedionapp.model.workflow;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * All workflow step definitions, read from the preference WORKFLOW_ACTION_DEFINITIONS.
 */
@Root(name = "WorkflowActionDefinitions", strict = false)
public class WorkflowActionDefintions {

	@ElementList(entry = "WorkflowActionDefinition", inline = true, required = false)
	public List<WorkflowActionDefinition> workflowActionDefintions = new ArrayList<WorkflowActionDefinition>();

	/**
	 * The first definition with this label, or null.
	 */
	public WorkflowActionDefinition getWorkflowActionByName(String name) {
		if (name != null) {
			for (WorkflowActionDefinition definition : workflowActionDefintions) {
				if (name.equals(definition.getDefaultActionName())) {
					return definition;
				}
			}
		}
		return null;
	}
}
