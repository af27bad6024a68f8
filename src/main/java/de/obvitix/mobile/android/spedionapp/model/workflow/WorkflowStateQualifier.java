package de.obvitix.mobile.android.spedionapp.model.workflow;

/**
 * Whether a workflow step must be done before the place or order may leave its states.
 */
public enum WorkflowStateQualifier {
	required,
	optional
}
