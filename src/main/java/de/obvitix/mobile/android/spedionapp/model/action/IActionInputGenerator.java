package de.obvitix.mobile.android.spedionapp.model.action;

import java.util.List;

/**
 * An entry of an action definition that stands for a whole series of inputs. ActionDefinition
 * expands it once and renumbers the surrounding inputs around the generated ones.
 */
public interface IActionInputGenerator {

	List<ActionInput> getActionInputs(List<ActionInputProcedureDefinition> actionInputProcedureDefinitions)
			throws VariableChoicesNotDefinedException;

	int getId();

	String getNextInputId();

	void increaseId(int increase);

	String setNextInputId(int newId);
}
