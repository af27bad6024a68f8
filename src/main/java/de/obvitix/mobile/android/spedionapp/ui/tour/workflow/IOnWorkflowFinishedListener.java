package de.obvitix.mobile.android.spedionapp.ui.tour.workflow;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;

/**
 * Told when the input of a workflow action is finished.
 */
public interface IOnWorkflowFinishedListener {

	/**
	 * Identifies the listener for removal by name; may be null.
	 */
	String getListenerName();

	void onWorkflowInputFinished(WorkflowAction action, ActionDefinition actionDefinition);
}
