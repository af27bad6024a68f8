package de.obvitix.mobile.android.spedionapp.model.workflow;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;

import org.simpleframework.xml.Root;

/**
 * An action definition used as a workflow step; its label is the name workflow states refer to.
 */
@Root(name = "WorkflowActionDefinition", strict = false)
public class WorkflowActionDefinition extends ActionDefinition {

	private static final long serialVersionUID = -1650227218736201873L;
}
