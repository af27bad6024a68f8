package de.obvitix.mobile.android.spedionapp.model.action;

import de.obvitix.mobile.android.spedionapp.util.strings.StringToIntegerConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * A reusable series of inputs, shared by action definitions through an inputprocedure (or loop)
 * entry with the same label. Inside the series "end" stands for the step after it.
 */
@Root(name = "inputproceduredefinition", strict = false)
public class ActionInputProcedureDefinition implements Serializable {

	private static final long serialVersionUID = -1860297245116052383L;

	@Attribute(name = "label")
	public String label;

	@ElementListUnion({
			@ElementList(type = ActionInput.class, inline = true, required = false),
			@ElementList(type = ChoiceActionInput.class, inline = true, required = false),
			@ElementList(type = RadioButtonListActionInput.class, inline = true, required = false),
			@ElementList(type = VariableChoiceActionInput.class, inline = true, required = false),
			@ElementList(type = AutomaticChoiceActionInput.class, inline = true, required = false) })
	private List<ActionInput> actionInputs = new ArrayList<ActionInput>();

	/**
	 * Copies of the inputs for an entry with the given id and next id. The copies are numbered from
	 * id on. The entry's successor is moved up by the extra ids the copies take (see
	 * ActionDefinition.getInputs), so "end" leads to that moved id.
	 */
	public List<ActionInput> getAdaptedActionDefintions(Integer id, String nextInputId)
			throws VariableChoicesNotDefinedException {
		String end = nextInputId;
		if (nextInputId != null && StringToIntegerConverter.isInteger(nextInputId)) {
			end = "" + (Integer.parseInt(nextInputId) + ActionInputHelper.getUsedIdRange(actionInputs));
		}
		return getInputs(id, end);
	}

	/**
	 * Copies of the inputs numbered from startId on, with "end" replaced by endId as it is.
	 */
	List<ActionInput> getInputs(int startId, String endId) throws VariableChoicesNotDefinedException {
		List<ActionInput> result = new ArrayList<ActionInput>();
		if (actionInputs == null || actionInputs.isEmpty()) {
			return result;
		}
		int minId = Integer.MAX_VALUE;
		for (ActionInput input : actionInputs) {
			minId = Math.min(minId, input.id);
		}
		HashMap<String, String> nextIds = new HashMap<String, String>();
		nextIds.put("end", endId);
		for (ActionInput input : actionInputs) {
			ActionInput copy = input.getClone();
			copy.increaseIdAndNextId(startId - minId, nextIds);
			result.add(copy);
		}
		return result;
	}

	int getUsedIdRange() {
		return ActionInputHelper.getUsedIdRange(actionInputs);
	}
}
