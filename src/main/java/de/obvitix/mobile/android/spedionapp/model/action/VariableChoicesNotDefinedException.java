package de.obvitix.mobile.android.spedionapp.model.action;

/**
 * Thrown when a variable choice input names a list that the "ACTION_VARIABLE_CHOICE_DEFINTION"
 * preference does not define (or that preference cannot be read).
 */
public class VariableChoicesNotDefinedException extends Exception {

	private static final long serialVersionUID = -2446287761923377405L;

	public VariableChoicesNotDefinedException() {
		super("Variable choices not defined");
	}
}
