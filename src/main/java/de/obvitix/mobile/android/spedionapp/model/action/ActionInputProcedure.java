/*
 * Refers to a named input procedure read from an inputprocedure XML element, and expands it into
 * concrete action inputs by finding its definition by label and handing its own id and next id to
 * that definition. Both ids can be shifted so the expanded inputs fit into a larger sequence.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "inputprocedure", strict = false)
public class ActionInputProcedure implements Serializable, IActionInputGenerator {

	private static final long serialVersionUID = 5620188923493688808L;

	@Attribute(name = "id")
	public Integer id;

	@Attribute(name = "label")
	public String label;

	@Attribute(name = "next", required = false)
	public String nextInputId;

	/**
	 * Returns the first definition whose label equals this procedure's label, or null when none
	 * matches.
	 */
	private ActionInputProcedureDefinition findActionInputProcedureDefintionByName(
			List<ActionInputProcedureDefinition> inputProdecureDefinitions) {
		for (ActionInputProcedureDefinition definiton : inputProdecureDefinitions) {
			if (definiton.label.equals(label))
				return definiton;
		}

		return null;
	}

	@Override
	public List<ActionInput> getActionInputs(List<ActionInputProcedureDefinition> inputProdecureDefinitions)
			throws VariableChoicesNotDefinedException {
		ActionInputProcedureDefinition myDefinition = findActionInputProcedureDefintionByName(inputProdecureDefinitions);

		return myDefinition.getAdaptedActionDefintions(id, nextInputId);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getNextInputId() {
		return nextInputId;
	}

	@Override
	public void increaseId(int increase) {

		id += increase;

	}

	@Override
	public String setNextInputId(int newId) {
		// Stores the new id as its decimal string, e.g. 7 becomes "7", since next ids are kept as
		// strings.
		this.nextInputId = "" + newId;
		return nextInputId;
	}
}
