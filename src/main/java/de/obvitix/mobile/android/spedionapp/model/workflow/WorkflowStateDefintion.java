package de.obvitix.mobile.android.spedionapp.model.workflow;

import de.obvitix.mobile.android.spedionapp.model.workflow.filter.WorkflowStateDefinitionFilter;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One step of a workflow: the workflow action (by label) offered while the place or order is in a
 * state from startState to endState, how it is sent and which state it leads to.
 */
@Root(name = "WorkflowState", strict = false)
public class WorkflowStateDefintion implements Serializable {

	private static final long serialVersionUID = 2760512941537386614L;

	@Attribute
	public String actionLabel;

	@Attribute(required = false)
	public int startState = 0;

	@Attribute(required = false)
	public int endState = 100;

	@Attribute(required = false)
	public WorkflowStateQualifier qualifier = WorkflowStateQualifier.optional;

	/**
	 * A state without a workflow action, e.g. one that only changes the place state.
	 */
	@Attribute(required = false)
	public boolean isWithoutWorkflowAction = false;

	/**
	 * Sends the step as soon as it is done instead of with the next state change.
	 */
	@Attribute(required = false)
	public boolean immediateSend = false;

	/**
	 * Action (work state) set before an immediate send.
	 */
	@Attribute(required = false)
	public String eventActionLabel;

	@Element(name = "Filter", required = false)
	public WorkflowStateDefinitionFilter workflowStateDefinitionFilter;

	@Element(name = "PlaceStateChanges", required = false)
	public WorkflowBasedPlaceStateChanges workflowBasedPlaceStateChanges;

	public WorkflowActionDefinition getActionDefintion(WorkflowBuilder workflowBuilder) {
		return workflowBuilder.getWorkflowActionDefintionByName(actionLabel);
	}

	public boolean hasWorkflowAction() {
		return !isWithoutWorkflowAction && actionLabel != null;
	}
}
