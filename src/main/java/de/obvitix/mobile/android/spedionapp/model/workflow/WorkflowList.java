/*
 * Holds two separate lists, so a place workflow and an order workflow may share a name. Both
 * lookups go through getByName and return the first workflow with that name in their list.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The workflows of places and of orders, read from the preference WORKFLOW_WORKFLOWS. Tour
 * entries name their workflow in the attribute Workflow.
 */
@Root(name = "WorkflowList", strict = false)
public class WorkflowList {

	/**
	 * Not inline: the entries sit inside a PlaceWorkflows element, one Workflow element each.
	 */
	@ElementList(name = "PlaceWorkflows", entry = "Workflow", required = false)
	public List<Workflow> placeWorkflows = new ArrayList<Workflow>();

	@ElementList(name = "OrderWorkflows", entry = "Workflow", required = false)
	public List<Workflow> orderWorkflows = new ArrayList<Workflow>();

	public Workflow getOrderWorkflowByName(String name) {
		return getByName(orderWorkflows, name);
	}

	public Workflow getPlaceWorkflowByName(String name) {
		return getByName(placeWorkflows, name);
	}

	private static Workflow getByName(List<Workflow> workflows, String name) {
		if (workflows != null && name != null) {
			for (Workflow workflow : workflows) {
				if (name.equals(workflow.name)) {
					return workflow;
				}
			}
		}
		// Also null for a null name or list, so callers must check the result before use.
		return null;
	}
}
